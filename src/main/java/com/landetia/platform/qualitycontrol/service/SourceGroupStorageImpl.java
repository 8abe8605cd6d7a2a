/*
 * Adapts the asynchronous source group service to the blocking, nullable lookups of
 * SourceGroupStorage. Each method waits for the service's single result and turns a
 * NotFoundException into null, so callers test for null instead of catching.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroupService;

import java.time.Instant;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SourceGroupStorageImpl implements SourceGroupStorage {

  @Nonnull private final SourceGroupService sourceGroupService;

  public SourceGroupStorageImpl(@Nonnull SourceGroupService sourceGroupService) {
    this.sourceGroupService = sourceGroupService;
  }

  @Override
  @Nullable
  public RootGroup getSourceGroup(@Nonnull String sourceRootGroupId) {
    try {
      // toBlocking().value() holds the calling thread until the result arrives; exceptions other
      // than NotFoundException propagate unchanged.
      return sourceGroupService.getSourceGroup(sourceRootGroupId).toBlocking().value();
    } catch (NotFoundException notFound) {
      return null;
    }
  }

  @Override
  @Nullable
  public RootGroup getSourceGroupAt(@Nonnull String sourceRootGroupId,
      @Nonnull Instant instant) {
    try {
      return sourceGroupService.getSourceGroupAt(sourceRootGroupId, instant).toBlocking().value();
    } catch (NotFoundException notFound) {
      return null;
    }
  }

}
