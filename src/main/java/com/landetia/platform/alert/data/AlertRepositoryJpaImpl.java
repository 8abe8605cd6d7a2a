/*
 * Stores alerts through a JSON-serialising JPA base repository and copies selected alert values
 * (occurrence time, active and acknowledged flags, code, severity and source id) into their own
 * entity columns so they can be queried. Filtered reads, counts and bulk deletes all get their
 * WHERE clause from createWhere, which always limits the occurred column to a time range and then
 * adds optional state, code, severity and source conditions. An offset paginator validates paging
 * requests, and results come newest first. The total in each page response comes from a separate
 * count query that uses the same filter. Persist, update and both delete methods run under the
 * alert transaction manager, and query failures are rethrown as DataAccessException.
 */
package com.landetia.platform.alert.data;

import com.landetia.platform.alert.data.annotation.AlertPersistenceContext;
import com.landetia.platform.alert.data.model.AlertEntity;
import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertFactory;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.CriteriaQueryAndRoot;
import com.landetia.platform.data.jpa.pagination.paginator.OffsetPaginatorImpl;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.transaction.annotation.Transactional;

/**
 * A JPA repository for persisting alerts.
 */
public class AlertRepositoryJpaImpl extends AbstractJsonSerialisedJpaRepository<String, Alert, AlertEntity> implements
        AlertRepository
{

    /**
     * Used by read and write to turn an alert into the serialised form that the base class stores,
     * and back again.
     */
    private final AlertFactory factory = Alerts.alertFactory();

    private final OffsetPaginatorImpl<String, Alert, AlertEntity> paginator;


    public AlertRepositoryJpaImpl()
    {
        super(Alert.class, AlertEntity.class);
        // Built in the constructor because the paginator is given this repository as its
        // collaborator.
        this.paginator = new OffsetPaginatorImpl<>(AlertEntity.class, this);
    }


    @Override
    @Inject
    public void setEntityManager(@AlertPersistenceContext EntityManager entityManager)
    {
        super.setEntityManager(entityManager);
    }


    @Override
    protected Alert read(InputStream stream) throws IOException
    {
        return factory.readAlert(stream);
    }


    @Override
    protected void write(Alert dto, OutputStream stream) throws IOException
    {
        factory.writeAlert(dto, stream);
    }


    @Override
    protected void checkBusinessObject(Alert alert)
    {
        super.checkBusinessObject(alert);

        // Adds a created-time requirement on top of the base checks. convertToEntity also guards
        // against a null created value, so converting without this check leaves the created column
        // unset instead of failing.
        Assert.notNull(alert.getCreated(), "The created field of the alert must not be null.");
    }


    @Override
    public AlertEntity convertToEntity(Alert alert)
    {
        AlertEntity entity = super.convertToEntity(alert);
        // The occurred column comes from the activation log entry, not from the alert's created
        // time. The entry is dereferenced without a check, so Alerts.getActivation must return an
        // entry for every alert converted here.
        AlertLogEntry activation = Alerts.getActivation(alert);

        if (alert.getCreated() != null)
        {
            entity.setCreated(DateTimeUtils.localDateTimeUtc(alert.getCreated()));
        }

        entity.setOccurred(DateTimeUtils.localDateTimeUtc(activation.getOccurred()));
        entity.setActive(Alerts.isActive(alert));
        entity.setAcknowledged(Alerts.isAcknowledged(alert));
        entity.setCode(alert.getCode());
        entity.setSeverity(alert.getSeverity());
        entity.setSourceId(alert.getSourceId());

        return entity;
    }


    /**
     * Only the active and acknowledged flags are refreshed. Occurred, code, severity and source id
     * keep the values written when the alert was first converted.
     */
    @Override
    protected AlertEntity updateEntity(AlertEntity entity, Alert alert)
    {
        AlertEntity updated = super.updateEntity(entity, alert);

        entity.setActive(Alerts.isActive(alert));
        entity.setAcknowledged(Alerts.isAcknowledged(alert));

        return updated;
    }


    @Override
    public String getId(Alert dto)
    {
        return dto.getId();
    }


    @Override
    public OffsetPaginationResponse<Alert> find(OffsetPaginationRequest<Alert> request)
    {
        // Uses the widest timestamp range with no state, code, severity or source criteria, so
        // every stored alert is a candidate and only paging limits the result.
        return find(request, new AlertQueryFilterBuilder().start(DateTimeUtils.MIN_TIMESTAMP_VALUE)
                .end(DateTimeUtils.MAX_TIMESTAMP_VALUE).build());
    }


    public OffsetPaginationResponse<Alert> find(OffsetPaginationRequest<Alert> request, AlertQueryFilter filter)
    {
        // Both checks run before any query is built, so a bad request or a null filter fails with
        // its own exception and is not wrapped in DataAccessException.
        paginator.validateRequest(request);
        validateNonNullFilter(filter);

        OffsetPaginationResponse<Alert> response = null;

        CriteriaQueryAndRoot<AlertEntity> cqr = selectCriteriaQueryAndRoot();
        Predicate whereClause = createWhere(filter, cqr.getRoot());
        CriteriaQuery query = cqr.getCriteriaQuery();
        query.where(whereClause);
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        // Sorting on occurred descending, then on id descending as a tie-breaker, gives a fixed
        // order when several alerts share the same occurred value, so offset pages neither overlap
        // nor skip rows.
        query.orderBy(new Order[]{cb.desc(cqr.getRoot().get(AlertEntity.ALERTENTITY_FIELD_OCCURRED)),
                cb.desc(cqr.getRoot().get("id"))});
        TypedQuery<AlertEntity> q = getEntityManager().createQuery(query);
        // For example, limit 20 and offset 40 return the 41st to 60th matching rows in the order
        // above.
        q.setMaxResults(request.getLimit());
        q.setFirstResult(request.getOffset());

        try
        {

            List<AlertEntity> entityList = q.getResultList();

            // The total comes from a second query with the same filter, so it counts every match
            // rather than just the rows on this page.
            response = request.createResponse(convertToBusinessObject(entityList), count(filter));
            return response;

        }
        catch (Exception ex)
        {
            throw new DataAccessException("Could not get alert result list.", ex);
        }
    }


    /**
     * This override and the update and delete ones below only bind the base operations to the
     * alert transaction manager.
     */
    @Override
    @Transactional(transactionManager = "vsp-alertTransactionManager")
    public Alert persist(Alert alert)
    {
        return super.persist(alert);
    }


    @Override
    @Transactional(transactionManager = "vsp-alertTransactionManager")
    public Alert update(Alert alert)
    {
        return super.update(alert);
    }


    @Override
    @Transactional(transactionManager = "vsp-alertTransactionManager")
    public void delete(String id)
    {
        super.delete(id);
    }


    /**
     * Builds the same predicate as find, applied to the count query's root, so for a given filter
     * the count matches the rows find can page through.
     */
    protected long count(AlertQueryFilter filter)
    {
        validateNonNullFilter(filter);

        CriteriaQueryAndRoot<Long> countCqr = countCriteriaQueryAndRoot();
        Predicate whereClause = createWhere(filter, countCqr.getRoot());
        CriteriaQuery query = countCqr.getCriteriaQuery();
        long alertCount = 0;
        query.where(whereClause);
        TypedQuery<Long> countQuery = getEntityManager().createQuery(query);

        try
        {

            alertCount = countQuery.getSingleResult();
            return alertCount;

        }
        catch (Exception ex)
        {
            throw new DataAccessException("Could not get alert count.", ex);
        }
    }


    /**
     * A criteria bulk delete runs straight against the database and bypasses the persistence
     * context. The context is therefore cleared once any row is deleted, so that entities already
     * loaded into it are not served afterwards. Returns the number of deleted rows.
     */
    @Transactional(transactionManager = "vsp-alertTransactionManager")
    public int delete(AlertQueryFilter filter)
    {
        validateNonNullFilter(filter);
        int numberOfDeletes = 0;
        CriteriaDelete<AlertEntity> criteriaDelete = getEntityManager().getCriteriaBuilder().createCriteriaDelete(
                entityClass);
        Root<AlertEntity> root = criteriaDelete.from(entityClass);
        Predicate whereClause = createWhere(filter, root);

        criteriaDelete.where(whereClause);
        // Execute delete:
        Query q = getEntityManager().createQuery(criteriaDelete);

        try
        {
            numberOfDeletes = q.executeUpdate();

            if (numberOfDeletes > 0)
            {
                getEntityManager().clear();
            }

            return numberOfDeletes;

        }
        catch (Exception ex)
        {
            throw new DataAccessException("Could not delete the alerts.", ex);
        }
    }


    /**
     * Throws IllegalArgumentException, not DataAccessException, because it is called outside the
     * try blocks.
     */
    protected void validateNonNullFilter(AlertQueryFilter filter)
    {
        if (filter == null)
        {
            throw new IllegalArgumentException("Filter must not be null.");
        }
    }


    /**
     * Start and end pass through the UTC range helpers before use, and between includes both ends.
     * A null state adds no flag condition, and neither does the default branch.
     */
    private Predicate createWhere(AlertQueryFilter filter, Root<?> root)
    {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();

        LocalDateTime start = DateTimeUtils.startTimeInRangeUtc(filter.getStart());
        LocalDateTime end = DateTimeUtils.endTimeInRangeUtc(filter.getEnd());

        Predicate whereClause = cb.between(root.get(AlertEntity.ALERTENTITY_FIELD_OCCURRED), start, end);

        AlertStateFilter state = filter.getState();

        if (state != null)
        {

            switch (state)
            {


                // ACTIVE and INACTIVE test only the active flag and match alerts whether or not
                // they are acknowledged. The other four cases also fix the acknowledged flag.
                case ACTIVE:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(true));
                    break;

                case ACTIVE_NOT_ACKNOWLEDGED:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(true));
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACKNOWLEDGED).in(false));
                    break;

                case ACTIVE_ACKNOWLEDGED:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(true));
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACKNOWLEDGED).in(true));
                    break;

                case INACTIVE:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(false));
                    break;

                case INACTIVE_NOT_ACKNOWLEDGED:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(false));
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACKNOWLEDGED).in(false));
                    break;

                case INACTIVE_ACKNOWLEDGED:
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACTIVE).in(false));
                    whereClause = cb.and(whereClause,
                                         root.get(AlertEntity.ALERTENTITY_FIELD_IS_ACKNOWLEDGED).in(true));
                    break;

                default:
                    // Do nothing.
                    break;
            }
        }

        // Every condition is joined with AND, so the order of these three calls does not change
        // which rows match.
        whereClause = createWhereForCode(filter, root, cb, whereClause);
        whereClause = createWhereForSeverity(filter, root, cb, whereClause);
        whereClause = createWhereForSources(filter, root, cb, whereClause);

        return whereClause;

    }


    /**
     * Both bounds are inclusive and each one is optional. For example, a minimum of 10 and a
     * maximum of 20 match severities 10 through 20. A minimum above the maximum matches nothing.
     */
    protected Predicate createWhereForSeverity(AlertQueryFilter filter, Root<?> root, CriteriaBuilder cb,
                                               Predicate whereClause)
    {

        Integer maxSeverity = filter.getMaxSeverity();
        if (maxSeverity != null)
        {
            whereClause = cb.and(whereClause,
                                 cb.lessThanOrEqualTo(root.get(AlertEntity.ALERTENTITY_FIELD_SEVERITY), maxSeverity));
        }

        Integer minSeverity = filter.getMinSeverity();
        if (minSeverity != null)
        {
            whereClause = cb.and(whereClause,
                                 cb.greaterThanOrEqualTo(root.get(AlertEntity.ALERTENTITY_FIELD_SEVERITY), minSeverity));
        }

        return whereClause;
    }


    protected Predicate createWhereForCode(AlertQueryFilter filter, Root<?> root, CriteriaBuilder cb,
                                            Predicate whereClause)
    {
        // A null or empty code set means no code restriction, not "match no codes".
        Set<String> codes = filter.getCodes();
        if (codes != null && !codes.isEmpty())
        {
            whereClause = cb.and(whereClause, root.get(AlertEntity.ALERTENTITY_FIELD_CODE).in(codes));
        }
        return whereClause;
    }


    protected Predicate createWhereForSources(AlertQueryFilter filter, Root<?> root, CriteriaBuilder cb,
                                               Predicate whereClause)
    {

        // Unlike codes, the sources set is not checked for null, so the filter must always supply
        // a set. An empty set adds no source condition.
        if (!filter.getSources().isEmpty())
        {
            Predicate sourcePredicate = root.get(AlertEntity.ALERTENTITY_FIELD_SOURCE_ID).in(filter.getSources());
            whereClause = cb.and(whereClause, sourcePredicate);
        }

        return whereClause;
    }

}
