/*
 * Stores and looks up query filters by mapping them through ObservationFilterUtils to
 * ObservationFilterEntity rows held in the injected Spring Data repository. Saving and content
 * lookup both normalise the filter first, so filters whose source ids differ only in order or by
 * duplicates resolve to the same stored row and id. Old filters are purged by creation time, which
 * is kept as a UTC local date-time on both the write and delete paths.
 */
package com.landetia.platform.observation.data;

import com.landetia.platform.observation.data.model.ObservationFilterEntity;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.util.Assert;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.inject.Inject;

import org.springframework.transaction.annotation.Transactional;

/**
 * Spring Data JPA based repository implementation for storing/retrieving query filters.
 */
@ParametersAreNonnullByDefault
public class ObservationFilterRepositorySpringDataImpl implements ObservationFilterRepository {

    @Nonnull private final ObservationFilterEntityRepository entityRepository;

    /**
     * Constructs this repository.
     *
     * @param entityRepository <code>ObservationFilterEntity</code> repository for retrieving/saving this
     * <code>ObservationFilter</code> entity. Must not be null.
     */
    @Inject
    public ObservationFilterRepositorySpringDataImpl(ObservationFilterEntityRepository entityRepository) {

        Assert.notNull("ObservationFilterEntity repository must not be null",
                entityRepository);

        this.entityRepository = entityRepository;
    }


    /*
     * @see ObservationFilterRepository.save(ObservationFilter)
     */
    @Override
    public ObservationFilter save(ObservationFilter sourceFilter) {

        // An existing row with identical content is reused instead of inserting a duplicate, so
        // the returned id may be the stored one rather than the caller's or a freshly generated
        // one; the new entity, with its own id, is saved only when no match exists.
        ObservationFilterEntity sortedEntity = ObservationFilterUtils.fromFilter(sourceFilter, Instant.now());
        Optional<ObservationFilterEntity> optionalEntity = entityRepository.findByContent(sortedEntity);

        return optionalEntity.map(ObservationFilterUtils::fromFilterEntity)
                                                 .orElseGet(() -> ObservationFilterUtils.fromFilterEntity(entityRepository.save(sortedEntity)));
    }

    /*
     * @see ObservationFilterRepository.findById(String)
     */
    @Override
    public ObservationFilter findById(String id) {

        Assert.notNull(id, "Filter id must not be null");

        Optional<ObservationFilterEntity> optionalEntity = entityRepository.findById(id);

        // Returns null rather than an empty Optional when no row has this id.
        return optionalEntity.map(ObservationFilterUtils::fromFilterEntity)
                             .orElse(null);
    }

    /*
     * @see ObservationFilterRepository.findByContent(ObservationFilter)
     */
    @Override
    public ObservationFilter findByContent(ObservationFilter filter) {

        // The entity is built the same way as in save, so the content compared is the same
        // normalised JSON.
        ObservationFilterEntity sortedEntity = ObservationFilterUtils.fromFilter(filter, Instant.now());
        Optional<ObservationFilterEntity> optionalEntity = entityRepository.findByContent(sortedEntity);

        return optionalEntity.map(ObservationFilterUtils::fromFilterEntity)
                             .orElse(null);
    }

    /*
     * @see ObservationFilterRepository.deleteByCreatedBefore(Instant)
     */
    @Transactional(transactionManager = "vsp-observationTransactionManager")
    @Override
    public void deleteByCreatedBefore(Instant deleteBefore) {

        // Converting at the UTC offset matches how fromFilter stores the creation time, so the
        // cutoff compares like with like; for example an Instant of 10:00Z becomes a local
        // date-time of 10:00.
        entityRepository.deleteByCreatedBefore(LocalDateTime.ofInstant(deleteBefore, ZoneOffset.UTC));
    }


    /*
     * @see ObservationFilterRepository.count()
     */
    @Override
    public long count() {

        return entityRepository.count();
    }

}
