package com.landetia.platform.sourcegroup.service.api;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;

import java.time.Instant;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Single;

/**
 * The {@code SourceGroupService} service provides an API to create, modify, delete and retrieve
 * source groups.
 */
public interface SourceGroupService {

  /**
   * Creates or updates the provided source group.
   *
   * @param sourceGroup the source group to create or update
   * @return a CreateOrUpdateResult indicating whether the source group was created or updated
   */
  CreateOrUpdateResult createOrUpdateSourceGroup(@Nonnull final RootGroup sourceGroup);

  /**
   * Retrieves the source group with the provided name. A {@code
   * SourceGroupNotFoundException} will be thrown if the source group was not found.
   *
   * @param name the name of the source group to retrieve
   * @return a Single providing the retrieved source group
   */
  Single<RootGroup> getSourceGroup(@Nonnull final String name);

  /**
   * Retrieves the point-in-time version of the named source group at the specified instant. A
   * {@code SourceGroupNotFoundException} will be thrown if the source group was not found.
   *
   * @param name the name of the point-in-time source group to retrieve
   * @param instant the point in time of the source group to retrieve
   * @return a Single providing the retrieved point-in-time source group
   */
  Single<RootGroup> getSourceGroupAt(@Nonnull final String name, @Nonnull final Instant instant);

  /**
   * Retrieves the most recent point-in-time version of the named source group with a timestamp
   * before the specified instant, or empty if no such point-in-time version exists. A {@code
   * SourceGroupNotFoundException} will be thrown if the source group was not found.
   *
   * @param name the name of the point-in-time source group to retrieve
   * @param instant the point in time before the retrieved source group version
   * @return a Single providing the retrieved point-in-time source group
   */
  Single<RootGroup> getSourceGroupBefore(@Nonnull final String name, @Nonnull final Instant instant);

  /**
   * Retrieves a list of all source groups that match the provided criteria.
   *
   * @param criteria the criteria to use to filter the retrieved source groups
   * @return an Observable providing the retrieved source groups
   */
  Observable<RootGroup> getSourceGroups(@Nonnull final SourceGroupCriteria criteria);

  /**
   * Retrieves a page of source groups that match the provided criteria.
   *
   * @param request the cursor pagination request
   * @param criteria the criteria
   * @return a Single providing a pagination response containing the source groups
   */
  Single<CursorPaginationResponse<RootGroup>> getSourceGroupPage(
          @Nonnull final CursorPaginationRequest<RootGroup> request,
          @Nonnull final SourceGroupCriteria criteria);

  /**
   * Retrieves a list of all source groups that match the provided criteria at the specified point
   * in time.
   *
   * @param criteria the criteria to use to filter the retrieved source groups
   * @param instant the point in time of the source groups to retrieve
   * @return an Observable providing the retrieved source groups
   */
  Observable<RootGroup> getSourceGroupsAt(@Nonnull final SourceGroupCriteria criteria,
                                          @Nonnull final Instant instant);

  /**
   * Retrieves a page of source groups that match the provided criteria at the specified point in time.
   *
   * @param request  the cursor pagination request
   * @param criteria the criteria
   * @param instant  the point in time of the source groups to retrieve
   * @return a Single providing a pagination response containing the source groups
   */
  Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageAt(
          @Nonnull final CursorPaginationRequest<RootGroup> request,
          @Nonnull final SourceGroupCriteria criteria,
          @Nonnull final Instant instant);

  /**
   * Deletes the source group with the provided name. A {@code
   * SourceGroupNotFoundException} will be thrown if the source group was not found.
   *
   * @param name the name of the source group to delete
   */
  void deleteSourceGroup(@Nonnull final String name);
}
