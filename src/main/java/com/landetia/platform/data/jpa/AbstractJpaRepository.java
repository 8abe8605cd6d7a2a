/*
 * Implements the generic create, read, update, delete and count operations of a JPA repository on
 * an injected EntityManager. Mapping between business objects and entities is left to subclasses
 * through getId, convertToEntity, convertToBusinessObject and updateEntity. Ids are turned into
 * their string form before they reach the store, so entity primary keys are strings whatever the
 * business id type. setEntityManager must be called before any query method, since each one reads
 * the entityManager field directly. Store failures are mostly wrapped in DataAccessException,
 * while a null or blank id is rejected with IllegalArgumentException before any store access.
 */
package com.landetia.platform.data.jpa;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.data.jpa.model.AbstractEntity;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.util.TimeRange;
import com.landetia.platform.util.VersionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

/**
 * Base repository implementation using the Java Persistence API (JPA).
 *
 * @param <ID>          the id type of the business object (the value is forced to string when stored in the entity)
 * @param <BUSINESS_OBJECT>   the business object type
 * @param <ENTITY>      the entity type
 */
public abstract class AbstractJpaRepository<ID extends Serializable, BUSINESS_OBJECT, ENTITY extends AbstractEntity> implements JpaRepository<ID, BUSINESS_OBJECT, ENTITY> {

    public static final String ERROR_DATABASE_PROBLEM = "Database problem";

    /**
     * Class tokens from the constructor; entityClass drives every lookup and query, since generic
     * type arguments are not available at runtime.
     */
    protected Class<ENTITY> entityClass;
    protected Class<BUSINESS_OBJECT> businessObjectClass;

    protected EntityManager entityManager;

    /**
     * Defaults to the widest range the timestamp limits allow; only the accessors below read or
     * replace it.
     */
    private TimeRange timeRange = new TimeRange(DateTimeUtils.MIN_TIMESTAMP_VALUE, DateTimeUtils.MAX_TIMESTAMP_VALUE);

    public AbstractJpaRepository(Class<BUSINESS_OBJECT> businessObjectClass, Class<ENTITY> entityClass) {
        this.businessObjectClass = businessObjectClass;
        this.entityClass = entityClass;
    }

    @Override
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public long count() {
        try {
            // Runs the unrestricted select-count built by countCriteriaQueryAndRoot, so the result
            // is the total number of rows of entityClass.
            TypedQuery<Long> q = entityManager.createQuery(countCriteriaQueryAndRoot().getCriteriaQuery());
            return q.getSingleResult();
        } catch (Exception ex) {
            throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
        }
    }

    public void delete(ID id) {
        // A missing entity makes delete a silent no-op; a null or blank id still fails in
        // findEntity.
        ENTITY entity = findEntity(id);
        if (entity != null) {
            try {
                entityManager.remove(entity);
            } catch (Exception ex) {
                throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
            }
        }
    }

    public boolean exists(ID id) {
        return findEntity(id) != null;
    }

    public Optional<BUSINESS_OBJECT> find(ID id) {
        BUSINESS_OBJECT businessObject = null;
        ENTITY entity = findEntity(id);
        if (entity != null) {
            businessObject = convertToBusinessObject(entity);
        }
        return Optional.ofNullable(businessObject);
    }

    public BUSINESS_OBJECT update(BUSINESS_OBJECT value) {
        checkBusinessObject(value);
        try {
            // The row to overwrite is chosen by the id inside the value itself; a
            // DataAccessException from findEntity is caught below and wrapped a second time.
            ENTITY entity = findEntity(getId(value));
            if (entity != null) {
                entity = updateEntity(entity, value);
                // The caller's value is returned, not the merged entity.
                entityManager.merge(entity);
                return value;
            }
        } catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
        // Reached only when no row has the id, outside the try block, so this exception is not
        // turned into a DataAccessException.
        throw new IllegalArgumentException("Can not update entity that doesn't exist in backing store: " + value);
    }

    public BUSINESS_OBJECT persist(BUSINESS_OBJECT value) {
        checkBusinessObject(value);
        ENTITY entity = convertToEntity(value);
        try {
            // Under JPA an EntityExistsException may surface here or only at flush or commit; only
            // the first case becomes a DataDuplicationException here.
            entityManager.persist(entity);
            return value;
        } catch (EntityExistsException ex) {
            throw new DataDuplicationException("Cannot persist a duplicate value for " + value, ex);
        } catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    @Override
    public List<BUSINESS_OBJECT> find(Iterable<ID> ids) {
        Assert.notNull(ids, "The ids must not be null.");

        // Ids are matched as strings, as in findEntity; ids 7 and 12 become "7" and "12" in the
        // :ids list. A blank string form, or no ids at all, fails the Assert checks before any
        // query runs.
        List<String> idStringList = new ArrayList<>();
        for (ID id : ids) {
            String idString = id.toString();
            Assert.isFalse(StringUtils.isBlank(idString), "The id must not be blank.");
            idStringList.add(idString);
        }

        Assert.isFalse(idStringList.isEmpty(), "The ids must not be empty.");

        // The entity's simple class name serves as the JPQL entity name, and results are sorted by
        // the string id descending, so "9" comes before "12". Ids with no stored row are simply
        // absent from the result.
        String jpql = "Select x from "
                .concat(entityClass.getSimpleName())
                .concat(" x where x.id in :ids")
                .concat(" order by x.id")
                .concat(" desc");

        try {
            TypedQuery<ENTITY> query = getEntityManager().createQuery(jpql, entityClass);
            query.setParameter("ids", idStringList);
            List<ENTITY> entityList = query.getResultList();
            return convertToBusinessObject(entityList);
        } catch (Exception ex) {
            throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
        }
    }

    @Override
    public List<BUSINESS_OBJECT> convertToBusinessObject(List<ENTITY> entityList) {
        List<BUSINESS_OBJECT> objectList = new ArrayList<>();
        for (ENTITY entity : entityList) {
            BUSINESS_OBJECT businessObject = convertToBusinessObject(entity);
            objectList.add(businessObject);
        }

        return objectList;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    @Override
    public CriteriaQueryAndRoot<Long> countCriteriaQueryAndRoot() {

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> countCriteriaQuery = criteriaBuilder.createQuery(Long.class);
        Root<ENTITY> countRoot = countCriteriaQuery.from(entityClass);
        countCriteriaQuery.select(criteriaBuilder.count(countRoot));
        // The raw cast lets a Root typed on the entity sit in a holder typed on Long, the count
        // query's result type.
        return new CriteriaQueryAndRoot<>(countCriteriaQuery, (Root) countRoot);
    }

    /**
     * The version is looked up for the business object class as a whole; the argument does not
     * affect the result.
     */
    protected VersionInfo getVersion(BUSINESS_OBJECT businessObject) {
        return VersionUtils.getVersionInfo(businessObjectClass);
    }

    protected void checkId(ID id) {
        // The string form is checked too, so a non-null id whose toString is blank is still
        // rejected.
        if (id == null || StringUtils.isBlank(id.toString())) {
            throw new IllegalArgumentException("The supplied id must be non-null");
        }
    }

    protected void checkBusinessObject(BUSINESS_OBJECT value) {
        ID id = getId(value);
        checkId(id);
    }

    protected ENTITY findEntity(ID id) {
        checkId(id);
        try {
            // The id's string form is the primary key; a null result means no row exists.
            return entityManager.find(entityClass, id.toString());
        } catch (Exception ex) {
            throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
        }
    }

    /**
     * Subclasses copy the fields of value into the managed entity and return the entity that
     * update then merges.
     */
    protected abstract ENTITY updateEntity(ENTITY existingEntity, BUSINESS_OBJECT value);

    /**
     * Returns a plain select-all query with its root, so subclasses can add restrictions and sort
     * orders before running it.
     */
    protected CriteriaQueryAndRoot<ENTITY> selectCriteriaQueryAndRoot() {

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<ENTITY> criteriaQuery = criteriaBuilder.createQuery(entityClass);
        Root<ENTITY> root = criteriaQuery.from(entityClass);
        criteriaQuery.select(root);
        return new CriteriaQueryAndRoot<>(criteriaQuery, root);
    }

    protected void addSortOrder(CriteriaQuery<ENTITY> query, Path path, boolean ascending) {
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        // orderBy replaces any existing ordering, so the current list is copied and the new key
        // appended; addAscendingSortOrder(q, a, b) then addDescendingSortOrder(q, c) yields order
        // by a asc, b asc, c desc.
        List<Order> orderList = new ArrayList<>();
        orderList.addAll(query.getOrderList());
        if (ascending) {
            orderList.add(cb.asc(path));
        } else {
            orderList.add(cb.desc(path));
        }
        query.orderBy(orderList);
    }

    protected void addAscendingSortOrder(CriteriaQuery<ENTITY> query, Path... path) {
        for (Path thisPath : path) {
            addSortOrder(query, thisPath, true);
        }
    }

    protected void addDescendingSortOrder(CriteriaQuery<ENTITY> query, Path... path) {
        for (Path thisPath : path) {
            addSortOrder(query, thisPath, false);
        }
    }
}
