/*
 * Converts between the SourceFilter business object and its persisted entity, which holds the
 * filter as JSON text. On the way in, the filter's source ids and source names are deduplicated
 * and sorted before serialisation, so equivalent filters produce the same JSON, and the entity
 * gets a new time-based id and the supplied creation time. On the way out, the JSON is read back
 * and the entity's id is set on the rebuilt filter. Serialisation failures in either direction
 * surface as DataAccessException.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.source.data.model.SourceFilterEntity;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceFilterBuilder;
import com.landetia.platform.source.service.api.SourceFilterJsonFactory;
import com.landetia.platform.source.service.api.SourceFilterQueryCriteriaBuilder;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.IdUtils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

public final class SourceFilterUtils {

    private static final SourceFilterJsonFactory FILTER_FACTORY =
            SourceFilterJsonFactory.getInstance();

    private SourceFilterUtils() {

    }

    /**
     * Every call generates a new id, even for a filter that already carries one.
     */
    public static SourceFilterEntity fromFilter(SourceFilter sourceFilter, LocalDateTime created) {
        Assert.notNull(sourceFilter, "Source filter must not be null");
        try {
            return new SourceFilterEntity(
                    created,
                    IdUtils.timeBasedUuid(),
                    FILTER_FACTORY.toString(sortAndRemoveDuplicates(sourceFilter)));
        } catch (IOException ex) {
            String message = "Error serialising filter to JSON: " + sourceFilter;
            throw new DataAccessException(message, ex);
        }
    }

    /**
     * Null in, null out; the repository relies on this when a lookup finds nothing.
     */
    public static SourceFilter fromEntity(SourceFilterEntity sourceFilterEntity) {
        if (sourceFilterEntity == null) {
            return null;
        }
        try {
            return new SourceFilterBuilder()
                    .from(FILTER_FACTORY.readSourceFilter(sourceFilterEntity.getContent()))
                    .id(sourceFilterEntity.getId())
                    .build();
        } catch (IOException ex) {
            throw new DataAccessException("Unable to de-serialize JSON to SourceFilter", ex);
        }
    }

    /**
     * Copies every other field from the original and replaces the query criteria with one built
     * from the normalised id and name lists; for example, names [b, a, b] become [a, b].
     */
    private static SourceFilter sortAndRemoveDuplicates(SourceFilter sourceFilter) {
        Assert.notNull(sourceFilter, "Source filter must not be null");
        return new SourceFilterBuilder()
                .from(sourceFilter)
                .queryCriteria(
                        new SourceFilterQueryCriteriaBuilder()
                                .sourceIds(sortAndRemoveDuplicates(sourceFilter.getQueryCriteria().getSourceIds()))
                                .sourceNames(sortAndRemoveDuplicates(sourceFilter.getQueryCriteria().getSourceNames()))
                                .build())
                .build();
    }

    /**
     * Uses natural String order, so uppercase sorts before lowercase; a null list throws
     * NullPointerException.
     */
    private static List<String> sortAndRemoveDuplicates(List<String> strings) {
        return strings.stream().distinct().sorted().collect(Collectors.toList());
    }
}
