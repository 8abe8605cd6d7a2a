/*
 * Stores events as JSON-serialised entities through the shared JPA base class. It also copies the
 * occurred time, type name, severity and source into their own columns, so that queries can filter
 * on them. Paged reads build criteria queries that sort newest first by occurred and then by id,
 * and apply the offset and limit. The filtered reads, the count and the deletes all share one
 * where clause: an inclusive range on occurred, plus optional type, source and severity
 * predicates. Write methods run under the named event transaction manager.
 */
package com.landetia.platform.event.data;

import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.CriteriaQueryAndRoot;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponseBuilder;
import com.landetia.platform.event.data.annotation.EventPersistenceContext;
import com.landetia.platform.event.data.model.EventEntity;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventFactory;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;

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

public class EventRepositoryJpaImpl extends
        AbstractJsonSerialisedJpaRepository<String, DtoEvent, EventEntity> implements
        EventRepository {

    /**
     * Event factory shared by read and write to turn events into stream content and back, for the
     * base class's serialisation.
     */
    private final EventFactory factory = Events.eventFactory();

    public EventRepositoryJpaImpl() {
        super(DtoEvent.class, EventEntity.class);
    }

    /**
     * The override exists so that injection uses the event persistence-context qualifier, which
     * ties this repository to the event EntityManager rather than a default one.
     */
    @Override
    @Inject
    public void setEntityManager(@EventPersistenceContext EntityManager em) {
        super.setEntityManager(em);
    }

    @Override
    protected DtoEvent read(InputStream in) throws IOException {
        return factory.readEvent(in);
    }

    @Override
    protected void write(DtoEvent object, OutputStream out) throws IOException {
        factory.writeEvent(object, out);
    }

    @Override
    public EventEntity convertToEntity(DtoEvent t) {
        EventEntity e = super.convertToEntity(t);
        // Stored as a UTC LocalDateTime so that the column compares directly with the UTC range
        // bounds that the filtered queries build from the filter's Instants.
        e.setOccurred(DateTimeUtils.localDateTimeUtc(t.getOccurred()));
        // The DTO type name goes into the eventType column, which updateWhereClause matches
        // against the filter's event type.
        e.setEventType(t.getDtoTypeName());
        e.setSeverity(t.getSeverity());
        e.setSource(t.getSource());
        return e;
    }

    /**
     * Unfiltered page: no where clause, and only the requested slice of items is returned with the
     * original request; no total count is queried here.
     */
    @Override
    public SliceOffsetPaginationResponse<DtoEvent> find(
            SliceOffsetPaginationRequest<DtoEvent> paginationRequest) {
        Assert.notNull(paginationRequest, "Pagination request must not be null");
        SliceOffsetPaginationResponseBuilder<DtoEvent> builder = new SliceOffsetPaginationResponseBuilder();
        builder.originalRequest(paginationRequest).items(convertToBusinessObject(
                findEntities(paginationRequest.getOffset(), paginationRequest.getLimit())));
        return builder.build();
    }

    /**
     * Filtered slice of entities. Sorting by id after occurred gives a fixed order when several
     * events share a timestamp, so consecutive offsets neither repeat nor skip rows.
     */
    private List<EventEntity> findEntities(int offset, int limit, EventQueryFilter eventFilter) {

        // Both bounds come from DateTimeUtils as UTC LocalDateTimes, matching how convertToEntity
        // stores occurred.
        final LocalDateTime start = DateTimeUtils.startTimeInRangeUtc(eventFilter.getStart());
        final LocalDateTime end = DateTimeUtils.endTimeInRangeUtc(eventFilter.getEnd());
        List<EventEntity> resultList = null;
        CriteriaQueryAndRoot<EventEntity> cqr = selectCriteriaQueryAndRoot();

        Predicate whereClause = getBetweenClause(cqr.getRoot(), start, end);

        // The optional type, source and severity predicates are ANDed onto the range predicate.
        whereClause = updateWhereClause(cqr.getRoot(), whereClause, eventFilter);

        CriteriaQuery<EventEntity> query = cqr.getCriteriaQuery();
        query.where(whereClause);

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        query.orderBy(cb.desc(cqr.getRoot().<LocalDateTime> get("occurred")),
                cb.desc(cqr.getRoot().<Long> get("id")));
        TypedQuery<EventEntity> q = getEntityManager().createQuery(query);

        // The offset is applied after sorting: offset 20 with limit 10 returns the 21st to 30th
        // newest matching events.
        q.setMaxResults(limit);
        q.setFirstResult(offset);
        try {
            resultList = q.getResultList();
            return resultList;
        } catch (Exception ex) {
            throw new DataAccessException("Could not get event result list.", ex);
        }
    }

    /**
     * Same sort and paging as the filtered variant but with no where clause, so every stored event
     * is a candidate.
     */
    private List<EventEntity> findEntities(int offset, int limit) {
        CriteriaQueryAndRoot<EventEntity> cqr = selectCriteriaQueryAndRoot();

        CriteriaQuery<EventEntity> query = cqr.getCriteriaQuery();

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        query.orderBy(cb.desc(cqr.getRoot().<LocalDateTime> get("occurred")),
                cb.desc(cqr.getRoot().<Long> get("id")));
        TypedQuery<EventEntity> q = getEntityManager().createQuery(query);

        q.setMaxResults(limit);
        q.setFirstResult(offset);
        try {
            return q.getResultList();
        } catch (Exception ex) {
            throw new DataAccessException("Could not get event result list.", ex);
        }
    }

    /**
     * The filter is validated before any query is built, so a null filter or a start after its end
     * fails with IllegalArgumentException without touching the database.
     */
    public SliceOffsetPaginationResponse<DtoEvent> find(
            SliceOffsetPaginationRequest<DtoEvent> request, EventQueryFilter eventFilter) {
        Assert.notNull(request, "Pagination request must not be null");
        validateFilter(eventFilter);

        SliceOffsetPaginationResponseBuilder<DtoEvent> builder = new SliceOffsetPaginationResponseBuilder();
        builder.originalRequest(request).items(convertToBusinessObject(
                findEntities(request.getOffset(), request.getLimit(), eventFilter)));
        return builder.build();
    }

    @Override
    public String getId(DtoEvent object) {
        return object.getId();
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public DtoEvent persist(DtoEvent object) {
        return super.persist(object);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public DtoEvent update(DtoEvent object) {
        return super.update(object);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public void delete(String id) {
        super.delete(id);
    }

    /**
     * Bulk criteria delete of every event that matches the filter, returning the row count
     * reported by executeUpdate.
     */
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public int delete(EventQueryFilter filter) {
        validateFilter(filter);

        int numberOfDeletes = 0;

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();

        CriteriaDelete<EventEntity> criteriaDelete = cb.createCriteriaDelete(entityClass);
        Root<EventEntity> root = criteriaDelete.from(entityClass);

        Predicate whereClause = createWhere(filter, root);
        criteriaDelete.where(whereClause);

        Query q = getEntityManager().createQuery(criteriaDelete);
        try {
            numberOfDeletes = q.executeUpdate();
            // clear detaches every managed entity in this EntityManager, not only events, and it
            // runs only when at least one row was removed.
            if (numberOfDeletes > 0) {
                // Prevent the entities from being used in subsequent queries.
                getEntityManager().clear();
            }

            return numberOfDeletes;
        } catch (Exception ex) {
            throw new DataAccessException("Could not delete the events.", ex);
        }
    }

    /**
     * A limit of zero or less means no limit and falls through to the bulk delete. Otherwise it
     * deletes the newest matches, at most limit of them, one id at a time, and returns how many
     * were found: limit 100 with 40 matches deletes and returns 40.
     */
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public int delete(EventQueryFilter filter, int limit) {
        if (limit <= 0) {
            return delete(filter);
        }
        List<EventEntity> eventList = findEntities(0, limit, filter);
        for (EventEntity event : eventList) {
            delete(event.getId());
        }

        return eventList.size();
    }

    @Override
    protected void checkBusinessObject(DtoEvent object) {
        // The event must carry an occurred time, since every query here sorts on that column and
        // the filters compare against it.
        super.checkBusinessObject(object);
        Assert.notNull(object.getOccurred(), "The occurred field of the event must not be null.");
    }

    /**
     * Counts rows with the same predicate as the filtered find. Unlike find and delete, it does
     * not validate the filter, so a null filter fails on first use.
     */
    protected long count(EventQueryFilter eventFilter) {
        CriteriaQueryAndRoot<Long> countCqr = countCriteriaQueryAndRoot();

        final LocalDateTime start = DateTimeUtils.startTimeInRangeUtc(eventFilter.getStart());
        final LocalDateTime end = DateTimeUtils.endTimeInRangeUtc(eventFilter.getEnd());
        Predicate whereClause = getBetweenClause(countCqr.getRoot(), start, end);
        long eventCount = 0;
        whereClause = updateWhereClause(countCqr.getRoot(), whereClause, eventFilter);

        // Raw CriteriaQuery type, because the count root and query come from the base class typed
        // as Long.
        CriteriaQuery query = countCqr.getCriteriaQuery();
        query.where(whereClause);

        TypedQuery<Long> countQuery = getEntityManager().createQuery(query);
        try {
            eventCount = countQuery.getSingleResult();
            return eventCount;
        } catch (Exception ex) {
            throw new DataAccessException("Could not get event count.", ex);
        }
    }

    /**
     * Each optional criterion is ANDed on only when set: a blank event type, an empty source list
     * or a null severity adds nothing. getSources must not return null. For example, type T with
     * sources a and b gives occurred in range AND eventType in (T) AND source in (a, b).
     */
    private Predicate updateWhereClause(Root<?> root, Predicate whereClause,
            EventQueryFilter eventFilter) {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();

        String eventType = eventFilter.getEventType();

        Predicate updatedWhereClause = whereClause;

        if (!StringUtils.isBlank(eventType)) {
            // An in-list holding one value, so this behaves as an equality test on eventType.
            Predicate eventTypePredicate = root.get("eventType").in(eventFilter.getEventType());
            updatedWhereClause = cb.and(updatedWhereClause, eventTypePredicate);
        }

        if (!eventFilter.getSources().isEmpty()) {
            Predicate sourcePredicate = root.get("source").in(eventFilter.getSources());
            updatedWhereClause = cb.and(updatedWhereClause, sourcePredicate);
        }

        Integer severity = eventFilter.getSeverity();
        if (severity != null) {
            Predicate severityPredicate = root.get("severity").in(severity);
            updatedWhereClause = cb.and(updatedWhereClause, severityPredicate);
        }

        return updatedWhereClause;

    }

    /**
     * Range on the occurred attribute; criteria between includes both ends, so an event exactly at
     * start or end matches.
     */
    private Predicate getBetweenClause(Root occurredNode, final LocalDateTime start,
            final LocalDateTime end) {

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();

        return cb.between(occurredNode.<LocalDateTime> get("occurred"), start, end);
    }

    /**
     * Where clause for the bulk delete; it repeats the validation so that this path checks the
     * filter on its own.
     */
    private Predicate createWhere(EventQueryFilter eventFilter, Root<EventEntity> root) {
        validateFilter(eventFilter);

        final LocalDateTime start = DateTimeUtils.startTimeInRangeUtc(eventFilter.getStart());
        final LocalDateTime end = DateTimeUtils.endTimeInRangeUtc(eventFilter.getEnd());
        Predicate whereClause = getBetweenClause(root, start, end);
        return updateWhereClause(root, whereClause, eventFilter);
    }

    /**
     * Only a null filter or a start strictly after its end is rejected; an equal start and end is
     * allowed, and so is a missing start or end.
     */
    private static void validateFilter(EventQueryFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Filter must not be null.");
        }

        Instant start = filter.getStart();
        Instant end = filter.getEnd();
        if (start != null && end != null && start.isAfter(end)) {
            throw new IllegalArgumentException("Filter start must not be after end.");
        }
    }
}
