/*
 * Declares paged weather message queries driven by the filter inside a pagination request,
 * returning a Slice of entities.
 */
package com.landetia.platform.weathermessage.data;

import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequest;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import javax.annotation.Nonnull;

import org.springframework.data.domain.Slice;
import org.springframework.stereotype.Repository;

@Repository
public interface WeatherMessageRepositoryCustom {

  Slice<WeatherMessageEntity> findAll(final @Nonnull WeatherMessagePaginationRequest pageRequest);

  /**
   * Same selection as findAll, but the filter's sort order is not applied.
   */
  Slice<WeatherMessageEntity> findAllUnsorted(final @Nonnull WeatherMessagePaginationRequest request);

}
