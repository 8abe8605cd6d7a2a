/*
 * Passes source lookups straight to the source service with no caching or translation, so any null
 * result or exception from that service reaches the caller as is.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SourceStorageImpl implements SourceStorage {

  @Nonnull final SourceService sourceService;

  public SourceStorageImpl(@Nonnull SourceService sourceService) {
    this.sourceService = sourceService;
  }

  @Override
  @Nullable
  public Source getSource(@Nonnull String id){
    return sourceService.getSource(id);
  }
}
