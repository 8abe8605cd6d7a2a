/*
 * Converts between API observation filters and their stored entity form. An entity's content is
 * the JSON of the filter with its id cleared and its source ids sorted and de-duplicated, while
 * the id and the UTC creation time go into separate entity fields. Logically equal filters
 * therefore serialise to identical content. Reading reverses this by parsing the JSON and putting
 * the entity id back on the result.
 */
package com.landetia.platform.observation.data;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.observation.data.model.ObservationFilterEntity;
import com.landetia.platform.observation.service.api.ObservationApiJsonFactory;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationFilterBuilder;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.observation.service.api.ObservationQueryCriteriaBuilder;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.util.StringUtils;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAreNonnullByDefault
public final class ObservationFilterUtils {

    private static final ObservationApiJsonFactory API_JSON_FACTORY = ObservationApiJsonFactory.getInstance();
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private ObservationFilterUtils() { /* Utility class */ }


    public static ObservationFilter fromFilterEntity(ObservationFilterEntity filterEntity) {

        Assert.notNull(filterEntity, "Observation filter entity must not be null");

        try {
            ObservationFilter filterFromContent = API_JSON_FACTORY.readObservationFilter(filterEntity.getContent());
            // The id is restored from the entity because the stored content never contains one.
            return new ObservationFilterBuilder().from(filterFromContent)
                    .id(filterEntity.getId())
                    .build();
        } catch (IOException ex) {
            // Parse failures reach callers as DataAccessException rather than IOException.
            throw new DataAccessException("Unable to de-serialise JSON to ObservationFilter", ex);
        }
    }

    /**
     * Converts the given <code>ObservationFilter</code> object to
     * <code>ObservationFilterEntity</code> object.
     *
     * @param filter instance of <code>ObservationFilter</code> object to convert. Must not be null.
     * @param created date-time at which the filter was created. Must not be null.
     *
     * @return <code>ObservationFilterEntity</code> object
     */
    public static ObservationFilterEntity fromFilter(ObservationFilter filter,
            Instant created) {

        Assert.notNull(filter, "Observation filter must not be null");

        // Sort filter content and remove duplicates from the lists
        ObservationFilter sortedFilter = sortAndRemoveDuplicates(filter);

        // The caller's id is kept when present; a blank id such as "  " is replaced by a new
        // time-based UUID, so every entity built here carries an id.
        String id = filter.getId();
        if (StringUtils.isBlank(id)) {

            id = IdUtils.timeBasedUuid();
        }

        try {
            // Clearing the id makes the content depend only on the filter criteria, so two filters
            // with different ids but the same criteria give the same JSON, which is what content
            // lookups rely on.
            ObservationFilter sortedFilterWithoutId = new ObservationFilterBuilder().from(sortedFilter)
                    .id(null).build();
            String content = API_JSON_FACTORY.toString(sortedFilterWithoutId);

            // The creation time is fixed to the UTC offset, the same conversion the delete-by-age
            // path uses.
            return new ObservationFilterEntity(
                    LocalDateTime.ofInstant(created, ZoneOffset.UTC), id, content);

        } catch (IOException ex) {
            String s = "Error serialising filter to JSON: " + filter;
            logger.error(s, ex);
            throw new DataAccessException(s, ex);
        }
    }

    /*
     * Sort the source ids of this filter in ascending order and remove duplicates.
     */
    private static ObservationFilter sortAndRemoveDuplicates(ObservationFilter observationFilter) {

        Assert.notNull(observationFilter, "Observation filter must not be null");

        ObservationQueryCriteria queryCriteria = observationFilter.getQueryCriteria();

        // Sorting before distinct leaves the survivors in ascending order, so b, a, b becomes a,
        // b; only source ids are normalised here, and other criteria keep their given order.
        List<String> sourceIds = new ArrayList<>();
        queryCriteria.getSourceIds().stream()
                .sorted()
                .distinct()
                .forEach(sourceId -> sourceIds.add(sourceId));

        // The builder starts from the original criteria and replaces just the source ids.
        ObservationQueryCriteria sortedQueryCriteria = new ObservationQueryCriteriaBuilder().from(queryCriteria)
                .sourceIds(sourceIds)
                .build();

        return new ObservationFilterBuilder().from(observationFilter)
                .queryCriteria(sortedQueryCriteria).build();
    }
}
