/*
 * Holds the request logic shared by the versioned source-group endpoints. PUT handling checks the
 * body against the path, runs the supplied create-or-update operation and resumes the suspended
 * response with 201 or 200 semantics. Paged GETs wrap an already built Single in a supplier and
 * pass it to the inherited cursor-pagination helper. That helper's results become a
 * RootGroupCollection. Every failure ends as a resumed error rather than an exception thrown to
 * the container.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.data.pagination.response.CursorPaginationResponse;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.rs.AbstractResourceEndpoint;
import com.landetia.platform.sourcegroup.service.api.CreateOrUpdateResult;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.RootGroupCollection;

import java.util.function.Function;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import rx.Single;

public abstract class AbstractSourceGroupResourceEndpoint extends AbstractResourceEndpoint {
  public static final String ERROR_UPDATING_MISMATCHING_NAMESPACES = "The entity associated to the request is not valid as its namespace does not match the path";

  /**
   * Checks run in a fixed order: null body, then id, then namespace, and putOperation runs only
   * after all three pass. For example, path id "a" with body id "b" fails with
   * ENTITY_MISMATCHING_IDS and nothing is written.
   */
  protected void executePutAndResume(AsyncResponse asyncResponse,
      Function<RootGroup, CreateOrUpdateResult> putOperation, String pathNamespace, String pathId,
      RootGroup entity) {
    try {
      if (entity != null) {
        if (entity.getId().equals(pathId)) {
          if (entity.getNamespace().equals(pathNamespace)) {
            CreateOrUpdateResult result = putOperation.apply(entity);
            // Only CREATED maps to the created response. Any other result, including null, is
            // answered as a plain OK.
            if (result == CreateOrUpdateResult.CREATED) {
              resumeWithResourceCreated(asyncResponse, null, "");
            } else {
              resumeWithResourceOk(asyncResponse, "");
            }
          } else {
            throw new ServiceException(ServiceExceptionCode.SOURCE_GROUP_MISMATCHING_NAMESPACES,
                ERROR_UPDATING_MISMATCHING_NAMESPACES);
          }
        } else {
          throw new ServiceException(ServiceExceptionCode.ENTITY_MISMATCHING_IDS,
              "The entity associated to the request is not valid as its id does not match the path");
        }

      } else {
        throw new ServiceException(ServiceExceptionCode.NULL_ENTITY,
            "No proper body or entity was supplied in the request");
      }
    } catch (Exception e) {
      // Every exception raised above, including the ServiceExceptions from failed checks, is
      // delivered through the async response instead of propagating.
      resumeWithThrowable(asyncResponse, e);
    }
  }

  /**
   * Execute the get source group page request.
   *
   * @param response the async response.
   * @param uriInfo the uri info.
   * @param getSourceGroupPageSingle the single that provides the source group page.
   */
  protected void getSourceGroupPage(AsyncResponse response, UriInfo uriInfo,
      Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageSingle) {
    // The caller has already built the Single, so the supplier hands back that same instance each
    // time it is called.
    executeGetAndResumeCursorPaginationResponse(response, uriInfo.getRequestUri(),
        () -> getSourceGroupPageSingle, this::mapPaginationResponseToRootGroupCollection);
  }

  /**
   * Execute the get source group page request for a point in time.
   *
   * @param response the async response.
   * @param uriInfo the uri info.
   * @param getSourceGroupPageAtSingle the single that provides the source group page.
   */
  protected void getSourceGroupPageAt(AsyncResponse response, UriInfo uriInfo,
      Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageAtSingle) {
    executeGetAndResumeCursorPaginationResponse(response, uriInfo.getRequestUri(),
        () -> getSourceGroupPageAtSingle, this::mapPaginationResponseToRootGroupCollection);
  }

  /**
   * Only the page items are carried into the collection.
   */
  private RootGroupCollection mapPaginationResponseToRootGroupCollection(
      CursorPaginationResponse<RootGroup> paginationResponse) {
    return new RootGroupCollection(paginationResponse.getItems());
  }

}
