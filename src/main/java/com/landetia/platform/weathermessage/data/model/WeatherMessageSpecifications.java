/*
 * Builds a JPA Specification from weather message query criteria. It starts from an always-true
 * conjunction and ANDs one predicate for each criterion that is present: originator, content type,
 * observed range, created range and sequence number range. Each helper takes the current predicate
 * and returns it, extended or unchanged, so absent criteria add nothing and empty criteria match
 * every row. Instant bounds are converted to UTC LocalDateTime values to compare with the stored
 * columns.
 */
package com.landetia.platform.weathermessage.data.model;

import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteria;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Optional;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public final class WeatherMessageSpecifications {

  private WeatherMessageSpecifications() {
  }

  public static Specification<WeatherMessageEntity> fromQueryCriteria(final WeatherMessageQueryCriteria queryCriteria) {

    // The intersection cast makes the lambda Serializable. The lambda captures queryCriteria and
    // builds its predicates only when the query runs.
    return (Specification & Serializable) (root, query, builder) -> {
      // Create an initial conjunction which is always true
      Predicate predicate = builder.conjunction();
      predicate = addOriginator(queryCriteria, root, builder, predicate);
      predicate = addContentType(queryCriteria, root, builder, predicate);
      predicate = addObserved(queryCriteria, root, builder, predicate);
      predicate = addCreated(queryCriteria, root, builder, predicate);
      predicate = addSequenceNumber(queryCriteria, root, builder, predicate);
      return predicate;
    };
  }

  /**
   * Compares against the entity attribute name, not the column name. The same holds in
   * addContentType, which uses contentType rather than content_type.
   */
  private static Predicate addOriginator(final WeatherMessageQueryCriteria queryCriteria,
                                         final Root root,
                                         final CriteriaBuilder builder,
                                         final Predicate predicate) {
    Predicate retVal = predicate;
    Optional<String> optional = queryCriteria.getOriginator();
    if (optional.isPresent()) {
      retVal = builder.and(retVal, builder.equal(root.get("originator"), optional.get()));
    }
    return retVal;
  }

  private static Predicate addContentType(final WeatherMessageQueryCriteria queryCriteria,
                                          final Root root,
                                          final CriteriaBuilder builder,
                                          final Predicate predicate) {
    Predicate retVal = predicate;
    Optional<String> optional = queryCriteria.getContentType();
    if (optional.isPresent()) {
      retVal = builder.and(retVal, builder.equal(root.get("contentType"), optional.get()));
    }
    return retVal;
  }

  /**
   * Both bounds are exclusive. With observed after 10:00 and before 11:00, a row at 10:30 matches,
   * but rows at exactly 10:00 or 11:00 do not, and equal bounds match nothing.
   */
  private static Predicate addObserved(final WeatherMessageQueryCriteria queryCriteria,
                                       final Root root,
                                       final CriteriaBuilder builder,
                                       final Predicate predicate) {
    Predicate retVal = predicate;
    Optional<Instant> optional = queryCriteria.getObservedAfter();
    if (optional.isPresent()) {
      // The Instant is turned into UTC wall-clock time because the column holds a LocalDateTime
      // without a zone. Matches are correct only if the stored values were written in UTC.
      LocalDateTime start = DateTimeUtils.localDateTimeUtc(optional.get());
      retVal = builder.and(retVal, builder.greaterThan(root.get("observed"), start));
    }
    optional = queryCriteria.getObservedBefore();
    if (optional.isPresent()) {
      LocalDateTime end = DateTimeUtils.localDateTimeUtc(optional.get());
      retVal = builder.and(retVal, builder.lessThan(root.get("observed"), end));
    }
    return retVal;
  }

  /**
   * Applies the same exclusive after and before bounds as addObserved, here on the created
   * attribute.
   */
  private static Predicate addCreated(final WeatherMessageQueryCriteria queryCriteria,
                                      final Root root,
                                      final CriteriaBuilder builder,
                                      final Predicate predicate) {
    Predicate retVal = predicate;
    Optional<Instant> optional = queryCriteria.getCreatedAfter();
    if (optional.isPresent()) {
      LocalDateTime start = DateTimeUtils.localDateTimeUtc(optional.get());
      retVal = builder.and(retVal, builder.greaterThan(root.get("created"), start));
    }
    optional = queryCriteria.getCreatedBefore();
    if (optional.isPresent()) {
      LocalDateTime end = DateTimeUtils.localDateTimeUtc(optional.get());
      retVal = builder.and(retVal, builder.lessThan(root.get("created"), end));
    }
    return retVal;
  }

  /**
   * Unlike the time ranges, both bounds here are inclusive. Bounds 5 and 7 match sequence numbers
   * 5, 6 and 7. A SQL comparison with null is never true, so setting either bound excludes rows
   * whose sequence number is null.
   */
  private static Predicate addSequenceNumber(final WeatherMessageQueryCriteria queryCriteria,
                                      final Root root,
                                      final CriteriaBuilder builder,
                                      final Predicate predicate) {
    Predicate retVal = predicate;
    Optional<Long> optional = queryCriteria.getLargerThanOrEqualSequenceNumber();
    if (optional.isPresent()) {
      retVal = builder.and(retVal, builder.ge(root.get("sequenceNumber"), optional.get()));
    }
    optional = queryCriteria.getSmallerThanOrEqualSequenceNumber();
    if (optional.isPresent()) {
      retVal = builder.and(retVal, builder.le(root.get("sequenceNumber"), optional.get()));
    }
    return retVal;
  }


}
