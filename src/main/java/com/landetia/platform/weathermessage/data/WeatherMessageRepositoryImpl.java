/*
 * Implements the paged queries by turning the request filter's query criteria into a JPA
 * Specification and running it with a page request through a SimpleJpaNoCountRepository built on
 * the injected EntityManager. Both public methods delegate to one private findAll and differ only
 * in whether the filter's sort order is applied.
 */
package com.landetia.platform.weathermessage.data;

import com.landetia.platform.data.jpa.SimpleJpaNoCountRepository;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequest;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteria;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;
import com.landetia.platform.weathermessage.data.model.WeatherMessageSort;
import com.landetia.platform.weathermessage.data.model.WeatherMessageSpecifications;

import java.lang.invoke.MethodHandles;

import javax.annotation.Nonnull;
import javax.persistence.EntityManager;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Slice;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public class WeatherMessageRepositoryImpl
    implements WeatherMessageRepositoryCustom {

  /**
   * Built once in the constructor and shared by both query methods.
   */
  final SimpleJpaNoCountRepository<WeatherMessageEntity, String> noCountRepository;

  private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  public WeatherMessageRepositoryImpl(final EntityManager entityManager) {
    noCountRepository = new SimpleJpaNoCountRepository(WeatherMessageEntity.class, entityManager);
  }

  @Override
  public Slice<WeatherMessageEntity> findAll(final @Nonnull WeatherMessagePaginationRequest request) {
    return findAll(request, true);
  }

  @Override
  public Slice<WeatherMessageEntity> findAllUnsorted(final @Nonnull WeatherMessagePaginationRequest request) {
    return findAll(request, false);
  }

  /**
   * Calls getQueryCriteria on the request's filter before anything else, so that filter must be
   * present.
   */
  private Slice<WeatherMessageEntity> findAll(final @Nonnull WeatherMessagePaginationRequest request,
                                              final boolean doSort) {
    logger.debug("find() request is: {}", request);
    final WeatherMessageFilter filter = request.getFilter();
    final WeatherMessageQueryCriteria queryCriteria = filter.getQueryCriteria();
    final Specification<WeatherMessageEntity> spec = WeatherMessageSpecifications.fromQueryCriteria(queryCriteria);
    // Converts the offset into a zero-based page index by integer division. For example, offset 45
    // with limit 20 gives page 2, which starts at row 40, so an offset that is not a multiple of
    // the limit rounds down to the page start. A limit of 0 throws ArithmeticException.
    final int pageCount = request.getOffset() / request.getLimit();
    final PageRequest pageRequest;
    // Sort keys come from the filter's sort order. The unsorted variant leaves row order to the
    // database.
    if (doSort) {
      final Sort sort = WeatherMessageSort.from(filter.getSortOrder());
      pageRequest = PageRequest.of(pageCount, request.getLimit(), sort);
    } else {
      pageRequest = PageRequest.of(pageCount, request.getLimit());
    }
    return noCountRepository.findAll(spec, pageRequest);
  }


}
