package com.landetia.platform.event.data;

import com.landetia.platform.data.Repository;
import com.landetia.platform.data.pagination.paginator.Paginator;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.exception.DataAccessException;

/**
 * Event storage with offset pagination and filtered bulk deletion.
 */
public interface EventRepository
  extends
    Repository<String, DtoEvent>,
    Paginator<DtoEvent, SliceOffsetPaginationRequest<DtoEvent>, SliceOffsetPaginationResponse<DtoEvent>> {
  /**
   * Find a slice of items
   *
   * @param pagination Offset-based pagination parameters
   * @param filter A query filter
   *
   * @return The results of the query
   *
   * @throws DataAccessException Thrown in case the database access failed
   */
  SliceOffsetPaginationResponse<DtoEvent> find(
    SliceOffsetPaginationRequest<DtoEvent> pagination,
    EventQueryFilter filter)
    throws DataAccessException;

  /**
   * Delete items based on a filter
   *
   * @param filter A query filter
   *
   * @return Number of affected rows
   */
  int delete(EventQueryFilter filter);

  /**
   * Delete items based on a filter
   *
   * @param filter A query filter
   * @param batchSize Number of items to delete at once
   *
   * @return Number of affected rows
   */
  int delete(EventQueryFilter filter, int batchSize);
}
