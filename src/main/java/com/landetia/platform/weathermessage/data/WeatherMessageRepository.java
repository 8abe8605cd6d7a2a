/*
 * CRUD and specification access to weather message rows, combined with the paged queries declared
 * in WeatherMessageRepositoryCustom and implemented separately.
 */
package com.landetia.platform.weathermessage.data;

import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Nonnull;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WeatherMessageRepository
    extends CrudRepository<WeatherMessageEntity, String>
    , JpaSpecificationExecutor
    , WeatherMessageRepositoryCustom {

  /**
   * Derived query that returns all stored versions of one observation, newest version first, so
   * the first element is the latest. The table's unique constraint allows each version number at
   * most once for a given originator, content type and observed time.
   */
  List<WeatherMessageEntity> findByOriginatorAndContentTypeAndObservedOrderByVersionDesc(
      final @Nonnull String originator,
      final @Nonnull String contentType,
      final @Nonnull LocalDateTime observed);

}
