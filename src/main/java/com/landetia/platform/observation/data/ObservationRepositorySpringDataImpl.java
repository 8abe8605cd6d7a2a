/*
 * Stores, finds, updates and deletes observations in a JPA table, converting between service-level
 * Observation objects and ObservationEntity rows through RepositoryUtilities. Most methods wrap a
 * single Spring Data repository call and rethrow any failure as DataAccessException. The mutable
 * timeRange field is passed into every time-window query and delete, so changing it through
 * setTimeRange changes the bounds for all later calls on the instance. Paged searches and batch
 * deletes go through the private findAll, which pages without issuing a count query. atomicUpdate
 * does a compare-and-set inside a transaction, and persist turns a uniqueness violation into an
 * identical-versus-conflicting duplicate exception by looking up the existing row.
 */
package com.landetia.platform.observation.data;

import com.landetia.platform.data.jpa.SimpleJpaNoCountRepository;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.data.model.ObservationEntity;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationFilterBuilder;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.resource.ConflictingDataDuplicationException;
import com.landetia.platform.resource.MatchingDataDuplicationException;
import com.landetia.platform.services.common.ObservedCriteria;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.TimeRange;

import java.lang.invoke.MethodHandles;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.ws.rs.InternalServerErrorException;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.support.TransactionOperations;

@ParametersAreNonnullByDefault
public class ObservationRepositorySpringDataImpl implements ObservationRepository{

    /**
     * Starts as the widest span DateTimeUtils defines; it is not final, and each later query,
     * batch delete and window lookup reads the current value when it runs.
     */
    private TimeRange timeRange = new TimeRange(DateTimeUtils.MIN_TIMESTAMP_VALUE,
                                                DateTimeUtils.MAX_TIMESTAMP_VALUE);
    
    @Nonnull private final ObservationEntityRepository entityRepository;
    @Nonnull private final TransactionOperations transactions;
    /**
     * Used only by findAll, which builds a no-count repository on it for each call.
     */
    @Nonnull private final EntityManager entityManager;
    
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Inject
    public ObservationRepositorySpringDataImpl(ObservationEntityRepository entityRepository,
                                               TransactionOperations transactions,
                                               EntityManager entityManager) {
        
        Assert.notNull("Observation entity repository must not be null", entityRepository);
        Assert.notNull("TransactionOperations interface must not be null", transactions);

        this.transactions = transactions;
        this.entityRepository = entityRepository;
        this.entityManager = entityManager;
    }

    /**
     * Compare-and-set update: returns true only when the stored row still deserialises to an
     * Observation equal to previous, and the new content is then saved. It returns false when the
     * stored value differs, when the transaction fails or when an optimistic lock conflict is
     * detected. A missing row raises IllegalStateException inside the callback, and that exception
     * is not among those caught here.
     */
    public boolean atomicUpdate(Observation previous, Observation observation) {

        // Runs before the transaction opens, so a rejected update never touches the database.
        RepositoryUtilities.checkIfObservationCanBeUpdated(observation, previous);

        // Converted up front because only its content is copied onto the loaded row below.
        ObservationEntity entity = RepositoryUtilities.convertToEntity(observation);
        try {
            Boolean result = transactions.execute(transactionStatus -> {
                logger.trace("Transaction status is {}", transactionStatus);
                
                String id = observation.getId();
                
                Optional<ObservationEntity> optionalPersistedEntity = entityRepository.findById(id);
                
                if (!optionalPersistedEntity.isPresent()){
                    throw new IllegalStateException("Unable to find persisted Observation with id " + id);
                }
                
                ObservationEntity persistedEntity = optionalPersistedEntity.get();
                
                Observation persisted = RepositoryUtilities.deserialise(persistedEntity);
                // Compares whole Observation values, so any difference from what the caller last
                // read makes this a failed swap rather than an overwrite.
                if(!previous.equals(persisted)){
                    logger.info("Difference in content, database contained: {} but caller expected: {}", persisted, previous);
                    return false;
                }
    
                // Only the content column is replaced; the loaded entity keeps its own id and
                // other fields, so the row is updated in place.
                persistedEntity.setContent(entity.getContent());
                entityRepository.save(persistedEntity);
                return true;
            });
            return result;
        } catch (TransactionException transactionFailed) {
            logger.warn("Update operation failed for unknown reason", transactionFailed);
            return false;
        } catch (ObjectOptimisticLockingFailureException lockingFailed) {
            logger.debug("Update operation failed due to concurrent update", lockingFailed);
            return false;
        }
    }

    @Override
    public Optional<Observation> find(String id) {

        try {
            Optional<ObservationEntity> optionalEntity = entityRepository.findById(id);
            // An id with no row gives an empty Optional rather than an exception.
            return optionalEntity.map(RepositoryUtilities::fromEntity);
        }
        catch (Exception ex) {
            throw new DataAccessException("Error querying for latest observation with id: " + id, ex);
        }
    }

    public TimeSeriesPaginationResponse<Observation> find(TimeSeriesPaginationRequest<Observation> request,
                                                          ObservationFilter filter) {

        logger.debug("Find for request {} with filter {}", request, filter);

        // Builds the filter predicate and the sort order together, bounded by the current
        // timeRange.
        SpecificationAndSort specificationAndSort = ObservationSpecifications.from(request,  filter, timeRange);

        // Limit is 1 bigger than actually requested to get a page to see if there is an additional
        // page. 
        Slice<ObservationEntity> slice = findAll(specificationAndSort.getSpecification(),
                                                 PageRequest.of(0, request.getLimit() + 1, specificationAndSort.getSort()));
        // The list may hold limit + 1 items; with a limit of 20, a 21st row is what lets the
        // response tell that another page exists.
        List<Observation> observations = RepositoryUtilities.fromEntities(slice.getContent());

        return ResponseUtilities.createResponse(request, observations);
    }

    public Optional<Observation> findLatestBySourceId(String sourceId) {

        try {
            // The derived query orders by observed descending and takes the first row, so this is
            // the newest observation for the source.
            Optional<ObservationEntity> entity = entityRepository.findFirstBySourceIdOrderByObservedDesc(sourceId);
            return entity.map(RepositoryUtilities::fromEntity);
        }
        catch (Exception ex) {
            throw new DataAccessException("Error querying for latest observation with sourceId: " + sourceId, ex);
        }
    }

    // Note that in this implementation, we are relying on findFirstBySourceIdAndObservedBetweenOrderByObservedDesc
    // for finding only the latest/most recent observation in the given time window. Since we are looping
    // through given sourceIds and querying for each one separately, this is no good in terms of performance
    // if there are a lot of sourceIds, but will be okay for only a small number of sourceIds. 
    public Set<Observation> findLatestInTimeWindow(Set<String> sourceIds, Instant startTime, Instant endTime) {

        // These conversions happen before the try block, so an error here reaches the caller
        // unwrapped.
        LocalDateTime start = RepositoryUtilities.getInRangeDateDefaultMin(startTime, timeRange);
        LocalDateTime end = RepositoryUtilities.getInRangeDateDefaultMax(endTime, timeRange);
        
        try {

            // An empty id set returns a new empty set without querying.
            if (sourceIds.isEmpty()) {
                return new HashSet<>();
            }

            // Issues one query per source id; sources with no observation in the window are
            // dropped, so the result has at most one entry per id.
            return sourceIds.stream()
                            .map(sourceId -> entityRepository.findFirstBySourceIdAndObservedBetweenOrderByObservedDesc(sourceId,
                                                                                                                       start,
                                                                                                                       end))
                            .filter(optionalEntity -> optionalEntity.isPresent())
                            .map(optionalEntity -> optionalEntity.get())
                            .map(RepositoryUtilities::fromEntity)
                            .collect(Collectors.toSet());
        }
        catch (Exception ex) {
            throw new DataAccessException("Error querying for latest observation in time window for sourceIds: " + sourceIds + 
                                          " and time window from " + startTime + " to " + endTime, ex);
        }
    }

    /**
     * Deletes every observation of the filter's sources between its start and end. A null or empty
     * source set deletes nothing and returns 0.
     */
    public int delete (ObservationQueryFilter filter) {

        Set<String> sourceIds = filter.getSourceIds();
        int numberOfDeletes = 0;

        if (sourceIds == null || sourceIds.isEmpty()) {
            return numberOfDeletes;
        }

        try {
            final int batchSize = 200;
            // Page 0 is fetched each time because the previous page has just been deleted, so the
            // next matching rows move to the front.
            Pageable pageable = PageRequest.of(0,
                                               batchSize,
                                               ObservationEntityRepository.OBSERVED_DESC_SOURCE_ID_DESC);

            LocalDateTime start = RepositoryUtilities.getInRangeDateDefaultMin(filter.getStart(), timeRange);
            LocalDateTime end = RepositoryUtilities.getInRangeDateDefaultMax(filter.getEnd(), timeRange);

            List<ObservationEntity> entities = entityRepository.findBySourceIdInAndObservedBetween(sourceIds, start, end, pageable);
            // Repeats until a fetch returns nothing; with 450 matches it deletes 200, 200, then
            // 50, and returns 450.
            while (entities.size() != 0) {
                entityRepository.deleteAll(entities);
                numberOfDeletes += entities.size();
                entities = entityRepository.findBySourceIdInAndObservedBetween(sourceIds, start, end, pageable);
            }

            return numberOfDeletes;
        }
        catch (Exception ex) {
            throw new DataAccessException("Could not delete observations specified by the filter " + filter, ex);
        }
    }

    /**
     * Calls deleteBatch with 1000 rows at a time until a batch deletes none; with 2500 matches the
     * batches are 1000, 1000, 500 and 0, giving 2500.
     */
    public int delete(@Nonnull final ObservationQueryCriteria queryCriteria,
                      @Nonnull final ObservedCriteria observedCriteria) {
        final int DELETE_BATCH_SIZE = 1000;
        int deleted;
        int deletedTotal = 0;

        do {
            deleted = deleteBatch(queryCriteria, observedCriteria, DELETE_BATCH_SIZE);
            deletedTotal += deleted;
        } while (deleted > 0);

        return deletedTotal;
    }
        
    /**
     * Fetches one page of up to batchSize matching rows, newest first, and removes them with one
     * batch delete. It returns the number of rows fetched, which is what the loop in delete uses
     * to stop.
     */
    public int deleteBatch(@Nonnull final ObservationQueryCriteria queryCriteria,
                           @Nonnull final ObservedCriteria observedCriteria,
                           final int batchSize) {
        
        logger.debug("Delete for request {} with filter {}, batch of {}", queryCriteria, observedCriteria, batchSize);

        // Create specifications for criteria
        Specification<ObservationEntity> specification = ObservationSpecifications.from(queryCriteria,
                                                                                        observedCriteria,
                                                                                        timeRange);
        
        try {
            // Do pagination with batch size and get the entities.
            Pageable pagination = PageRequest.of(0,
                                                 batchSize,
                                                 ObservationEntityRepository.OBSERVED_DESC_SOURCE_ID_DESC);

            Slice<ObservationEntity> slice = findAll(specification, pagination);
            List<ObservationEntity> entities = slice.getContent();
            
            // Delete the fetched entities with a single batch delete.
            entityRepository.deleteInBatch(entities);

            // A result of 0 means no matching rows remained for the criteria.
            return entities.size();
        }
        catch (Exception ex) {
            throw new DataAccessException(String.format("Could not delete observations specified using %s and %s ",
                                                        queryCriteria, observedCriteria),
                                          ex);
        }
    }

    public Iterable<Observation> find(Iterable<String> ids) {

        try {
            // Ids with no stored row are left out of the result rather than reported.
            Iterable<ObservationEntity> entities = entityRepository.findAllById(ids);
            return RepositoryUtilities.fromEntities(entities);
        }
        catch (Exception ex) {
            throw new DataAccessException("Error querying for observations with ids: " + ids, ex);
        }
    }

    /**
     * Saves a single observation and returns it as read back from the saved entity. On a data
     * integrity violation the helper below always throws, either a matching or a conflicting
     * duplicate exception or a DataAccessException. An exception thrown inside a catch block is
     * not caught by the later catch clauses, so none of these is rewrapped.
     */
    @Override
    public Observation persist(Observation observation) {
        try {
            ObservationEntity entity = RepositoryUtilities.convertToEntity(observation);

            entity = entityRepository.save(entity);

            return RepositoryUtilities.fromEntity(entity);
        }
        catch (DataIntegrityViolationException ex) {
            checkIfDuplicateIsIdenticalVsConflicting(observation);
            // Reached only if the helper returned, which its code never does.
            throw new InternalServerErrorException("The impossible has happened.");
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    /**
     * Saves the whole batch with one saveAll call and returns the observations built from the
     * saved entities, in the order saveAll returns them.
     */
    public List<Observation> persist(Iterable<Observation> observations) {
        try {
            List<ObservationEntity> entities = RepositoryUtilities.convertToEntities(observations);

            List<ObservationEntity> savedEntities = entityRepository.saveAll(entities);
            return RepositoryUtilities.fromEntities(savedEntities);
        }
        catch (DataIntegrityViolationException ex) {
            // Duplicates within a batch are not distinguished between conflicting and identical.
            throw new DataDuplicationException("Cannot create a duplicate observation in this batch ", ex);
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    /**
     * Loads the stored row, checks through RepositoryUtilities that the new observation may
     * replace it, copies the content across and saves. Any IllegalArgumentException raised along
     * the way is rethrown unchanged; all other failures are wrapped.
     */
    @Override
    public Observation update(Observation observation) {
        try {
            String id = observation.getId();
            Assert.notBlank(id, "Observation ID cannot be blank.");

            Optional<ObservationEntity> optionalPersistedEntity = entityRepository.findById(id);
            if (!optionalPersistedEntity.isPresent()) {
                // This exception is caught by the generic handler below and wrapped in a second
                // DataAccessException with this one as its cause.
                throw new DataAccessException("Could not find observation " + id + " to update.");
            }
            ObservationEntity persistedEntity = optionalPersistedEntity.get();

            ObservationEntity entity = RepositoryUtilities.convertToEntity(observation);

            // Check if we can "update" that persisted entity, i.e. if the concurrent update
            // has occurred. 
            Observation persistedObservation = RepositoryUtilities.fromEntity(persistedEntity);
            // Rejects the update when the stored observation does not allow it, before any change
            // is made.
            RepositoryUtilities.checkIfObservationCanBeUpdated(observation, persistedObservation);

            // update the contents of the persisted entity if they are different to the new entity
            if (!persistedEntity.getContent().equals(entity.getContent())) {
                // Content is set only when it differs, but the entity is saved in both cases.
                persistedEntity.setContent(entity.getContent());
            }

            // save that entity in repository
            persistedEntity = entityRepository.save(persistedEntity);

            return RepositoryUtilities.fromEntity(persistedEntity);
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    @Override
    public void delete(String id) {
        try {
            // A missing id raises EmptyResultDataAccessException, which is logged and ignored, so
            // deleting an absent observation is a no-op.
            entityRepository.deleteById(id);
        }
        catch (EmptyResultDataAccessException ex) {
            logger.debug("Cannot delete observation entity.", ex);
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    @Override
    public boolean exists(String id) {
        try {
            // Failures are wrapped; absence gives false rather than an exception.
            return entityRepository.existsById(id);
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    public long count() {
        try {
            // Counts every stored observation with no filter.
            return entityRepository.count();
        }
        catch (Exception ex) {
            throw new DataAccessException("Data access error", ex);
        }
    }

    /**
     * Takes effect for all later queries and deletes on this instance.
     */
    public void setTimeRange(TimeRange timeRange) {

        this.timeRange = timeRange;
    }

    public TimeRange getTimeRange() {

        return this.timeRange;
    }

    @Override
    public TimeSeriesPaginationResponse<Observation> find(TimeSeriesPaginationRequest<Observation> request) {

        // A filter built with no settings, so the search is limited only by the request and
        // timeRange.
        ObservationFilter filter = new ObservationFilterBuilder().build();
        return find(request, filter);
    }

    /**
     * Finds all {@link ObservationEntity} entities matching given specification and pageable. 
     * This method avoids list or page API which issue a count query resulting in high IO when
     * searching from large tables.
     * 
     * @param spec The specification.
     * @param pageable The page information from which result to get.
     * @return Slice of the entities matching both specification and pageable, iterable on entity level.
     */
    private Slice<ObservationEntity> findAll(Specification spec, Pageable pageable){
        
        // A new no-count repository is created over the shared EntityManager on each call; it
        // returns a Slice, so no total row count is computed.
        SimpleJpaNoCountRepository<ObservationEntity, String> noCountRepository = new SimpleJpaNoCountRepository<>(ObservationEntity.class, entityManager);
        return noCountRepository.findAll(spec, pageable);
    }

    /**
     * Looks up the row that clashed with the observation by source id and observed time and always
     * ends by throwing.
     */
    private void checkIfDuplicateIsIdenticalVsConflicting(Observation observation) {
        // The Instant is turned into a LocalDateTime at UTC because the repository query takes
        // observed as a LocalDateTime.
        Optional<ObservationEntity> optionalEntity = entityRepository.findBySourceIdAndObserved(observation.getSourceId(),
                                                                                                LocalDateTime.ofInstant(observation.getObserved(),
                                                                                                                        ZoneOffset.UTC));
        optionalEntity.ifPresent(entity -> {
            String messageFormat = "Cannot create %s duplicate observation for sourceId %s and observed timestamp %s. The existing observation has id %s.";
            Observation existingObservation = RepositoryUtilities.fromEntity(entity);

            // Same source and time with matching data is reported as an identical duplicate; any
            // difference makes it a conflicting one, and both exceptions carry the existing
            // observation.
            if (RepositoryUtilities.observationEntityMatchesObservation(entity, observation)) {
                String message1 = String.format(messageFormat,
                                                "an identical",
                                                observation.getSourceId(),
                                                observation.getObserved(),
                                                entity.getId());
                throw new MatchingDataDuplicationException(message1, existingObservation);
            }
            else {
                String message1 = String.format(messageFormat,
                                                "a conflicting",
                                                observation.getSourceId(),
                                                observation.getObserved(),
                                                entity.getId());
                throw new ConflictingDataDuplicationException(message1, existingObservation);
            }
        });

        // Reached only when the reported duplicate could not be found.

        String message = String.format("Could not find reported duplicate observation (source id = %s, observed time = %s)",
                                       observation.getSourceId(),
                                       observation.getObserved());
        throw new DataAccessException(message);
    }

}
