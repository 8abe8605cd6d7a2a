/*
 * Declares the v1 source-group operations: a create-or-update by id, a single lookup and a paged
 * list. Results are delivered through the AsyncResponse argument instead of return values.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.sourcegroup.service.api.RootGroup;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

public interface SourceGroupResourceEndpoint {
  void createOrUpdateSourceGroup(String id, RootGroup sourceGroup, AsyncResponse asyncResponse,
      UriInfo uriInfo);

  void getSourceGroup(String id, SourceGroupWebRequest sourcegroupWebRequest,
      AsyncResponse sourceGroupVersionPage, UriInfo uriInfo);

  void getSourceGroups(SourceGroupWebRequest request, AsyncResponse sourceGroupsPage,
      UriInfo uriInfo);
}
