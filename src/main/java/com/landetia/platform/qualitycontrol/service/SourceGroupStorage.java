package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.sourcegroup.service.api.RootGroup;

import java.time.Instant;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface for retrieving source group information.
 *
 * @see com.landetia.platform.sourcegroup.service.api.SourceGroup
 */
public interface SourceGroupStorage {

  /**
   * Returns a source group tree defined by given source group id.
   * @param sourceRootGroupId id of the root group
   * @return the root group, or null if not found
   */
  @Nullable
  RootGroup getSourceGroup(@Nonnull String sourceRootGroupId);


  /**
   * Returns a source group tree definition at given time.
   *
   * @param sourceRootGroupId id of the root group
   * @param instant point in time of the definition
   * @return the root group, or null if not found
   */
  @Nullable
  RootGroup getSourceGroupAt(@Nonnull String sourceRootGroupId, @Nonnull Instant instant);

}
