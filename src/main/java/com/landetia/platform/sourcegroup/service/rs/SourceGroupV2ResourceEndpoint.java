/*
 * Declares the v2 source-group operations, each scoped by a namespace path argument:
 * create-or-update by id, a single lookup, a paged list and a version listing. Results are
 * delivered through the AsyncResponse argument.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.sourcegroup.service.api.RootGroup;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

public interface SourceGroupV2ResourceEndpoint {
  void createOrUpdateSourceGroup(String namespace, String id, RootGroup sourceGroup, AsyncResponse asyncResponse,
      UriInfo uriInfo);

  void getSourceGroup(String namespace, String id, SourceGroupWebRequest request,
      AsyncResponse sourceGroupVersionPage, UriInfo uriInfo);

  void getSourceGroups(String namespace, SourceGroupWebRequest request, AsyncResponse sourceGroupsPage,
      UriInfo uriInfo);

  /**
   * Unlike v1, this adds an operation for listing the versions of a single source group.
   */
  void getSourceGroupVersions(String namespace, String id, SourceGroupWebRequest request,
      AsyncResponse sourceGroupPage, UriInfo uriInfo);
}
