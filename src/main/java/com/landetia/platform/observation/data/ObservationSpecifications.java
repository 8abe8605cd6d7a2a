package com.landetia.platform.observation.data;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.observation.data.model.ObservationEntity;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.services.common.ObservedCriteria;
import com.landetia.platform.util.TimeRange;

import org.springframework.data.jpa.domain.Specification;

/**
 * Accessor for getting Observation specifications using specific arguments.
 */
public final class ObservationSpecifications {

    /**
     * Only static factories; not meant to be instantiated.
     */
    private ObservationSpecifications() {
    }

    /**
     * Returns specification and sort.
     *
     * @param request the request
     * @param filter  the filter
     * @param timeRange the time range
     * @return observation specification and sort specifications
     */
    public static SpecificationAndSort<ObservationEntity> from(TimeSeriesPaginationRequest<Observation> request,
                                                               ObservationFilter filter,
                                                               TimeRange timeRange) {
        // Throws IllegalStateException only if the sort is null, which this constructor never
        // produces.
        ObservationSpecification observationSpecification = new ObservationSpecification(request, filter, timeRange);
        return observationSpecification.getSpecificationAndSort();
    }

    /**
     * Returns specification.
     *
     * @param observationCriteria the criteria
     * @param timeFilter  the filter
     * @param timeRange the time range
     * @return observation specification
     */
    public static Specification<ObservationEntity> from(ObservationQueryCriteria observationCriteria,
                                                        ObservedCriteria timeFilter,
                                                        TimeRange timeRange) {
        // Returned without a sort; callers choose the ordering themselves.
        return new ObservationSpecification(observationCriteria, timeFilter, timeRange);
    }
}
