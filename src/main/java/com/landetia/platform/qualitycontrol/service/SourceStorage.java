package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.source.service.api.Source;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface for retrieving source information.
 *
 * @see com.landetia.platform.source.service.api.Source
 */
public interface SourceStorage {

  /**
   * Returns source with given source id.
   * @param id id of the source
   * @return the source, or null if not available
   */
  @Nullable
  Source getSource(@Nonnull String id) throws DataAccessException;

}
