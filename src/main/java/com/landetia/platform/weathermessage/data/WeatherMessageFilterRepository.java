/*
 * Stores and looks up weather message filters by their serialised content, so that identical
 * filters share one row. Both default methods turn the API filter into an entity through
 * WeatherMessageFilterUtils.fromFilter, which stamps the current UTC time and a fresh id. They
 * then call the inherited findByContent on that entity and convert the result back with
 * fromEntity. save writes a row only when no row with equal content exists, and
 * deleteByCreatedBefore removes old filters.
 */
package com.landetia.platform.weathermessage.data;

import com.landetia.platform.data.jpa.FilterEntityRepository;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.data.model.WeatherMessageFilterEntity;

import java.time.LocalDateTime;
import java.util.Optional;

import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@ParametersAreNonnullByDefault
public interface WeatherMessageFilterRepository
    extends FilterEntityRepository<WeatherMessageFilterEntity>
    , CrudRepository<WeatherMessageFilterEntity, String>
    , JpaSpecificationExecutor {

  /**
   * Returns the filter with its persisted id. On a content match the existing row's id is
   * returned, and the newly generated id and timestamp are discarded. The input must carry no id,
   * because fromFilter rejects one.
   */
  default WeatherMessageFilter save(final WeatherMessageFilter weatherMessageFilter) {
    final LocalDateTime now = DateTimeUtils.localDateTimeNowUtc();
    final WeatherMessageFilterEntity filterEntity = WeatherMessageFilterUtils.fromFilter(weatherMessageFilter, now);
    final Optional<WeatherMessageFilterEntity> filterOptional = findByContent(filterEntity);
    final WeatherMessageFilter result;
    if (filterOptional.isPresent()) {
      result = WeatherMessageFilterUtils.fromEntity(filterOptional.get());
    } else {
      result = WeatherMessageFilterUtils.fromEntity(save(filterEntity));
    }
    return result;
  }

  default WeatherMessageFilter findByContent(final WeatherMessageFilter weatherMessageFilter) {
    final LocalDateTime now = DateTimeUtils.localDateTimeNowUtc();
    final WeatherMessageFilterEntity filterEntity = WeatherMessageFilterUtils.fromFilter(weatherMessageFilter, now);
    final Optional<WeatherMessageFilterEntity> filterEntityOptional = findByContent(filterEntity);
    // An absent match becomes null here, and fromEntity throws DataAccessException for null, so a
    // miss surfaces as an exception rather than a null result.
    return WeatherMessageFilterUtils.fromEntity(filterEntityOptional.orElse(null));
  }

  /**
   * Spring Data derived delete that removes every filter row created strictly before the given
   * time, run under the named transaction manager.
   */
  @Transactional(transactionManager = "vsp-weatherMessageTransactionManager")
  void deleteByCreatedBefore(final LocalDateTime createdBefore);
}
