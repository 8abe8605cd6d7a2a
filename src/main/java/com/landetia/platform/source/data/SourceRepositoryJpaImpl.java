/*
 * JPA repository for Source objects, built on a base class that stores each object serialised as
 * JSON in an entity, with system name and name also copied into columns for querying. Reads match
 * either an exact system name or the id and name lists of a SourceFilter, paged through an offset
 * paginator. Writes run in transactions on the source transaction manager. Create goes through the
 * injected proxy of this bean so its transaction applies, and turns integrity violations into
 * DataDuplicationException. JPA failures during queries are wrapped as DataAccessException.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.CriteriaQueryAndRoot;
import com.landetia.platform.data.jpa.pagination.paginator.OffsetPaginatorImpl;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.source.data.annotation.SourcePersistenceContext;
import com.landetia.platform.source.data.model.SourceEntity;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceFactory;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceFilterQueryCriteria;
import com.landetia.platform.source.service.api.Sources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

public class SourceRepositoryJpaImpl
    extends AbstractJsonSerialisedJpaRepository<String, Source, SourceEntity>
    implements SourceRepository {
  /**
   * Used below to validate paging requests and to turn criteria queries into paged typed queries.
   */
  private final OffsetPaginatorImpl<String, Source, SourceEntity> paginator =
      new OffsetPaginatorImpl<>(SourceEntity.class, this);

  private final SourceFactory factory = Sources.sourceFactory();

  /**
   * Proxy of this bean, needed so the call to createTransactional passes through Spring's
   * transaction handling; a plain call on this would skip it.
   */
  @Inject private SourceRepositoryJpaImpl self;

  public SourceRepositoryJpaImpl() {
    super(Source.class, SourceEntity.class);
  }

  @Override
  @Inject
  public void setEntityManager(@SourcePersistenceContext EntityManager entityManager) {
    super.setEntityManager(entityManager);
  }

  @Override
  public String getId(Source source) {
    return source.getId();
  }

  @Override
  public SourceEntity convertToEntity(Source source) {
    // Adds the queryable columns on top of the serialised content from the base class.
    SourceEntity entity = super.convertToEntity(source);
    entity.setSystemName(source.getSystemName());
    entity.setName(source.getName());
    return entity;
  }

  @Override
  protected SourceEntity updateEntity(SourceEntity entity, Source source) {
    // Keeps the system name and name columns in step with the updated object.
    SourceEntity updated = super.updateEntity(entity, source);
    entity.setSystemName(source.getSystemName());
    entity.setName(source.getName());
    return updated;
  }

  /**
   * If several rows share the system name, the first one returned is used; no order is applied, so
   * which row wins is not fixed.
   */
  public Optional<Source> findBySystemName(String systemName) {
    EntityManager entityManager = getEntityManager();

    CriteriaQuery<SourceEntity> sourcesQueryWithSystemName = createSystemNameQuery(systemName);

    Source ret = null;

    try {
      List<SourceEntity> entities =
          entityManager.createQuery(sourcesQueryWithSystemName).getResultList();
      if (!entities.isEmpty()) {
        ret = convertToBusinessObject(entities.get(0));
      }

    } catch (PersistenceException e) {
      throw new DataAccessException("Failed to query a source based on the given system name", e);
    }

    return Optional.ofNullable(ret);
  }

  @Override
  public OffsetPaginationResponse<Source> find(OffsetPaginationRequest<Source> request) {
    return paginator.find(request);
  }

  /**
   * Filters by system name only, and the total handed to createResponse is the row count of this
   * page, since no count query runs here.
   */
  public OffsetPaginationResponse<Source> find(
      OffsetPaginationRequest<Source> request, SourceQueryFilter filter) {
    paginator.validateRequest(request);
    CriteriaQuery<SourceEntity> sourcesQueryWithSystemName =
        createSystemNameQuery(filter.getSystemName());

    List<SourceEntity> entities;
    try {
      entities = paginator.toTypedQuery(sourcesQueryWithSystemName, request).getResultList();
    } catch (PersistenceException e) {
      throw new DataAccessException(
          "Failed to query sources based on the given system name", e);
    }
    return request.createResponse(convertToBusinessObject(entities), entities.size());
  }

  public OffsetPaginationResponse<Source> find(
      OffsetPaginationRequest<Source> request, SourceFilter filter) {
    paginator.validateRequest(request);
    // Two separate query and root pairs are needed, one selecting entities and one counting, each
    // given the same predicates.
    CriteriaQueryAndRoot<SourceEntity> sourceQueryAndRoot = selectCriteriaQueryAndRoot();
    CriteriaQuery<SourceEntity> sourcesQuery =
        createQueryForQueryCriteria(sourceQueryAndRoot, filter.getQueryCriteria());

    // A fixed order on id keeps offset pages consistent from one request to the next.
    addDescendingSortOrder(sourcesQuery, sourceQueryAndRoot.getRoot().get("id"));
    CriteriaQuery<Long> countQuery =
        createQueryForQueryCriteria(countCriteriaQueryAndRoot(), filter.getQueryCriteria());

    try {
      List<SourceEntity> entities =
          paginator.toTypedQuery(sourcesQuery, request).getResultList();
      TypedQuery<Long> count = getEntityManager().createQuery(countQuery);
      // The count covers all matching rows, not just this page.
      return request.createResponse(convertToBusinessObject(entities), count.getSingleResult());
    } catch (PersistenceException e) {
      throw new DataAccessException(
          "Failed to query sources based on the given system name", e);
    }
  }

  @Transactional(transactionManager = "vsp-sourceTransactionManager")
  @Override
  public Source persist(Source value) {
    return super.persist(value);
  }

  @Transactional(transactionManager = "vsp-sourceTransactionManager")
  @Override
  public Source update(Source value) {
    return super.update(value);
  }

  /**
   * A duplicate can also surface here after createTransactional returns, because the constraint
   * may only be checked when the proxy commits.
   */
  public Source create(Source value) {
    try {
      // Call through the injected proxy so the transactional boundary applies
      return self.createTransactional(value);
    } catch (DataIntegrityViolationException ex) {
      throw new DataDuplicationException("Cannot create a duplicate source for sourceId "
          + value.getId(), ex);
    }
  }

  @Transactional(transactionManager = "vsp-sourceTransactionManager")
  public Source createTransactional(Source value) {
    try {
      // Any exception from validation other than an integrity violation is wrapped as
      // DataAccessException by the last catch.
      checkBusinessObject(value);

      SourceEntity entity = convertToEntity(value);
      // persist does not flush, so constraint violations usually appear at commit rather than
      // here; the input object is returned unchanged.
      entityManager.persist(entity);

      return value;
    } catch (DataIntegrityViolationException ex) {
      throw new DataDuplicationException("Cannot create a duplicate source for " + value, ex);
    } catch (Exception ex) {
      throw new DataAccessException("Data access error", ex);
    }
  }

  @Transactional(transactionManager = "vsp-sourceTransactionManager")
  @Override
  public void delete(String businessObjectId) {
    super.delete(businessObjectId);
  }

  @Override
  protected Source read(InputStream stream) throws IOException {
    return factory.readSource(stream);
  }

  @Override
  protected void write(Source source, OutputStream stream) throws IOException {
    factory.writeSource(source, stream);
  }

  /**
   * Builds an entity select restricted by exact equality on the systemName attribute.
   */
  private CriteriaQuery<SourceEntity> createSystemNameQuery(String systemName) {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQueryAndRoot<SourceEntity> queryAndRoot = selectCriteriaQueryAndRoot();
    Root<SourceEntity> root = queryAndRoot.getRoot();

    return queryAndRoot
        .getCriteriaQuery()
        .where(criteriaBuilder.equal(root.get("systemName"), systemName));
  }

  /**
   * Generic over the selected type so the same predicates serve both the entity query and the
   * count query. An empty list adds no restriction, and two non-empty lists are combined with AND.
   * For example, ids [a] and names [] give id IN (a), while both empty return the query
   * unfiltered, matching every source.
   */
  private static <T> CriteriaQuery<T> createQueryForQueryCriteria(
      CriteriaQueryAndRoot<T> criteriaQueryAndRoot, SourceFilterQueryCriteria queryCriteria) {
    Root<T> root = criteriaQueryAndRoot.getRoot();
    Collection<Predicate> predicates = new ArrayList<>();
    List<String> ids = queryCriteria.getSourceIds();
    if (!ids.isEmpty()) {
      predicates.add(root.get("id").in(ids));
    }
    List<String> names = queryCriteria.getSourceNames();
    if (!names.isEmpty()) {
      predicates.add(root.get("name").in(names));
    }
    if (!predicates.isEmpty()) {
      return criteriaQueryAndRoot
          .getCriteriaQuery()
          .where(predicates.toArray(new Predicate[0]));
    } else {
      return criteriaQueryAndRoot.getCriteriaQuery();
    }
  }
}
