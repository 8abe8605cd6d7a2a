/*
 * Adapts the Spring Data filter entity repository to the SourceFilter repository contract,
 * converting through SourceFilterUtils in both directions. Saving and content lookup both first
 * normalise the filter into a new entity, so filters with the same criteria in a different order
 * or with repeats serialise to the same content. Save reuses an existing match rather than
 * inserting another row.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.source.data.model.SourceFilterEntity;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class SourceFilterRepositorySpringDataImpl implements SourceFilterRepository {

    @Nonnull private final SourceFilterEntityRepository entityRepository;

    @Inject
    public SourceFilterRepositorySpringDataImpl(@Nonnull
                                                SourceFilterEntityRepository entityRepository) {
        Assert.notNull(
                "SourceFilterJpaRepository repository must not be null",
                entityRepository);
        this.entityRepository = entityRepository;
    }

    /**
     * {@inheritDoc}
     */
    public SourceFilter save(SourceFilter sourceFilter) {
        // Builds a normalised entity carrying a new time-based id and the current UTC time, which
        // the lookup below searches by.
        SourceFilterEntity sortedEntity =
                SourceFilterUtils.fromFilter(sourceFilter, DateTimeUtils.localDateTimeNowUtc());
        Optional<SourceFilterEntity> optionalEntity = entityRepository.findByContent(sortedEntity);
        // A stored match comes back with its own id; otherwise the new entity is persisted and
        // returned with its generated id.
        return optionalEntity
                .map(SourceFilterUtils::fromEntity)
                .orElseGet(() -> SourceFilterUtils.fromEntity(entityRepository.save(sortedEntity)));
    }

    /**
     * {@inheritDoc}
     */
    public SourceFilter findByContent(
            SourceFilter sourceFilter) {
        SourceFilterEntity sortedEntity =
                SourceFilterUtils.fromFilter(sourceFilter, DateTimeUtils.localDateTimeNowUtc());
        Optional<SourceFilterEntity> optionalEntity = entityRepository.findByContent(sortedEntity);
        // fromEntity maps null to null, so a missing match yields null rather than an empty
        // Optional.
        return SourceFilterUtils.fromEntity(optionalEntity.orElse(null));
    }

    /**
     * {@inheritDoc}
     */
    public SourceFilter findById(String sourceFilterId) {
        Optional<SourceFilterEntity> optionalEntity = entityRepository.findById(sourceFilterId);
        // An unknown id yields null.
        return optionalEntity.map(SourceFilterUtils::fromEntity).orElse(null);
    }
}
