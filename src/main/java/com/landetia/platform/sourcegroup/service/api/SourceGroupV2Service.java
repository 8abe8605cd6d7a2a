package com.landetia.platform.sourcegroup.service.api;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;

import java.time.Instant;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Single;

/**
 * The {@code SourceGroupV2Service} service interface provides an API to create, modify, delete and
 * retrieve source groups.
 */
public interface SourceGroupV2Service {
  /** Very old time instant, 1970-01-01T00:00:00Z */
  static final Instant distantPastInstant = Instant.EPOCH;

  /**
   * Time instant at the distant future, clamped to 9999-12-31 23:59:59.999Z
   */
  static final Instant distantFutureInstant = Instant.parse("9999-12-31T23:59:59.999Z");

  /**
   * Creates or updates the provided source group.
   *
   * <p>The source group must specify a namespace.
   *
   * @param sourceGroup the source group to create or update
   * @return a CreateOrUpdateResult indicating whether the source group was created or updated
   */
  CreateOrUpdateResult createOrUpdateSourceGroup(@Nonnull final RootGroup sourceGroup);

  /**
   * Retrieves the latest version of the named source group.
   *
   * <p>A {@code SourceGroupNotFoundException} will be thrown if the source group is not found or
   * has been deleted.
   *
   * @param namespace the namespace of the source group to retrieve
   * @param name the name of the latest version of the source group to retrieve
   * @return a Single providing the retrieved latest version of the source group
   */
  Single<RootGroup> getSourceGroup(
      @Nonnull final String namespace, @Nonnull final String name);

  /**
   * Retrieves the latest version of the source group at the specified instant.
   *
   * <p>A {@code SourceGroupNotFoundException} will be thrown if the source group is not found, has
   * been deleted, or did not exist at the specified instant.
   *
   * @param namespace the namespace of the source group to retrieve
   * @param name the name of the latest version of the source group at the specified instant
   * @param instant the point in time at which the retrieved source group version should have
   *     existed
   * @return a Single providing the retrieved latest version of the source group at the provided
   *     point in time
   */
  Single<RootGroup> getSourceGroupAt(
      @Nonnull final String namespace,
      @Nonnull final String name,
      @Nonnull final Instant instant);

  /**
   * Retrieves the most recent version of the named source group before the specified instant, or
   * empty if no such version exists.
   *
   * <p>A {@code SourceGroupNotFoundException} will be thrown if the source group is not found or
   * has been deleted.
   *
   * @param namespace the namespace of the source group to retrieve
   * @param name the name of the retrieved source group version
   * @param instant the point in time before the retrieved source group version
   * @return a Single providing the retrieved source group
   */
  Single<RootGroup> getSourceGroupBefore(
      @Nonnull final String namespace,
      @Nonnull final String name,
      @Nonnull final Instant instant);

  /**
   * Retrieves a page of the latest versions of the source groups matching the provided criteria.
   *
   * <p>Only versions of non-deleted source groups will be returned.
   *
   * @param request the cursor pagination request
   * @param criteria the criteria
   * @return a Single providing the paginated response containing the source groups
   */
  Single<CursorPaginationResponse<RootGroup>> getSourceGroupPage(
      @Nonnull final CursorPaginationRequest<RootGroup> request,
      @Nonnull final SourceGroupV2Criteria criteria);

  /**
   * Retrieves the latest versions of the source groups matching the provided criteria at the
   * specified point in time.
   *
   * <p>Only versions of non-deleted source groups that existed at the specified instant will be
   * returned.
   *
   * @param criteria the criteria to use to filter the retrieved source groups
   * @param instant the point in time at which the retrieved source group versions should have
   *     existed
   * @return an Observable providing the retrieved source groups
   */
  Observable<RootGroup> getSourceGroupsAt(
      @Nonnull final SourceGroupV2Criteria criteria, @Nonnull final Instant instant);

  /**
   * Retrieves a page of the latest versions of the source groups matching the provided criteria at
   * the specified point in time. Only versions of non-deleted source groups that existed at the
   * specified instant will be returned.
   *
   * @param request the cursor pagination request
   * @param criteria the criteria to use to filter the retrieved source groups
   * @param instant the point in time at which the retrieved source group versions should have
   *     existed
   * @return a Single providing the paginated response containing the retrieved source groups
   */
  Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageAt(
      @Nonnull final CursorPaginationRequest<RootGroup> request,
      @Nonnull final SourceGroupV2Criteria criteria,
      @Nonnull final Instant instant);

  /**
   * Retrieves the versions of the named source group that exist during the given range.
   *
   * @param namespace the namespace of the source group
   * @param name the name of the source group
   * @param start the (inclusive) start of the range
   * @param end the (exclusive) end of the range
   * @return an Observable providing the retrieved source groups
   */
  Observable<RootGroup> getSourceGroupVersionsBetween(
      @Nonnull final String namespace,
      @Nonnull final String name,
      @Nonnull final Instant start,
      @Nonnull final Instant end);

  /**
   * Retrieves a page of the versions of the named source group that exist during the given range.
   *
   * <p>A {@code SourceGroupNotFoundException} will be thrown if, and only if, the source group is
   * not found.
   *
   * @param request the cursor pagination request
   * @param namespace the namespace of the source group
   * @param name the name of the source group
   * @param start the (inclusive) start of the range
   * @param end the (exclusive) end of the range
   * @return a Single providing the paginated response containing the retrieved source groups
   */
  Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageVersionsBetween(
          @Nonnull final CursorPaginationRequest<RootGroup> request,
          @Nonnull final String namespace,
          @Nonnull final String name,
          @Nonnull final Instant start,
          @Nonnull final Instant end);

  /**
   * Deletes the named source group if one existed.
   *
   * @param namespace the namespace associated to the name of the source group to delete
   * @param name the name of the source group to delete
   */
  void deleteSourceGroup(@Nonnull final String namespace, @Nonnull final String name);

  /**
   * Order for results; it is declared here without any use in this interface.
   */
  public enum SortDirection {
    ASCENDING,
    DESCENDING
  }
}
