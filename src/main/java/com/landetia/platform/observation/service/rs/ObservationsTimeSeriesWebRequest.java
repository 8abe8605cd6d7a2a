package com.landetia.platform.observation.service.rs;

import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequestBuilder;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.rs.TimeSeriesFilterPaginationWebRequest;

import java.time.Instant;

/**
 * Request for a filtered, paginated time series of observations. Every constructor that takes a
 * filter marks the request as normalized once the superclass has stored its fields.
 */
public class ObservationsTimeSeriesWebRequest extends TimeSeriesFilterPaginationWebRequest<Observation> {

    /**
     * Create default request
     */
    public ObservationsTimeSeriesWebRequest() {
        super();
    };

    /**
     * Create ascending time series request.
     * @param filterId Identifier for filter
     * @param start Start time of time series
     * @param end End time of time series
     * @param limit Page limit of time series
     */
    public ObservationsTimeSeriesWebRequest(String filterId, Instant start, Instant end, int limit) {
        super(filterId, start, end, limit);
        // Runs after super so that normalization is recorded on a request whose filter, range and
        // limit are already set.
        this.setNormalized();
    }

    /**
     * Create time series request.
     * @param filterId Identifier for filter
     * @param start Start time of time series
     * @param end End time of time series
     * @param limit Page limit of time series
     * @param isAscending Order of returned results. If false the results are
     *            returned in reverse chronological order.
     */
    public ObservationsTimeSeriesWebRequest(String filterId, Instant start, Instant end, int limit, boolean isAscending) {
        super(filterId, start, end, limit, isAscending);
        this.setNormalized();
    }

    /**
     * Create time series request.
     * @param filterId Identifier for filter
     * @param start Start time of time series
     * @param end End time of time series
     * @param limit Page limit of time series
     * @param isAscending Order of returned results. If false the results are
     *            returned in reverse chronological order.
     * @param state Time series traversal state
     */
    public ObservationsTimeSeriesWebRequest(String filterId, Instant start, Instant end, int limit, boolean isAscending,
            TimeSeriesState state) {
        // A null state means the first page is requested; the state is only consulted later, when
        // building the pagination request.
        super(filterId, start, end, limit, isAscending, state);
        this.setNormalized();
    }

    @Override
    public TimeSeriesPaginationRequest<Observation> paginationRequest(int pageLimit) {
        TimeSeriesPaginationRequestBuilder<Observation> builder = new TimeSeriesPaginationRequestBuilder<>();
        builder
                .startTime(this.getStart())
                .endTime(this.getEnd())
                .isSortOrderAscending(this.getIsAscending())
                .limit(pageLimit);
        TimeSeriesState state = this.getState();
        // Without a traversal state no cursor or link direction is set and paging starts from the
        // beginning of the range in the requested order.
        if (state != null) {
            builder
                    .linkDirection(this.getState().getLinkDirection())
                    .cursor(this.getState().getCursor());
        }
        return builder.build();
    }
}
