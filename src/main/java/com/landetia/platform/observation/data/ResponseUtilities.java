/*
 * Turns the rows fetched for one page of a time-series query into a TimeSeriesPaginationResponse.
 * The rows arrive in scan order, which ObservationSpecification chooses from the pagination and
 * link directions, and a row count above the limit signals that more data follows. createResponse
 * issues cursors from the (observed, sourceId) of the first and the last kept rows. responseItems
 * trims the rows to the limit and reverses them when needed, so they return in the requested sort
 * order.
 */
package com.landetia.platform.observation.data;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.landetia.platform.data.TimeSeriesCursor;
import com.landetia.platform.data.TimeSeriesCursorBuilder;
import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponseBuilder;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.Observation;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Create response from the results returned from the cursor.
 */
@ParametersAreNonnullByDefault
public final class ResponseUtilities {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Create response from request and observations.
     *
     * @param request        the request
     * @param originalItems  the items we got from database
     * @return response
     */
    public static TimeSeriesPaginationResponse<Observation> createResponse(TimeSeriesPaginationRequest<Observation> request,
                                                                           List<Observation> originalItems) {
        TimeSeriesPaginationResponseBuilder<Observation> responseBuilder = new TimeSeriesPaginationResponseBuilder<>();

        final List<Observation> items = responseItems(request, originalItems);

        // With no rows, no cursors are set and items is empty.
        if (!originalItems.isEmpty()) {
            // Example: limit 3 with 4 rows read gives an onward cursor from index 2, the last kept
            // row, so the keyset query resumes at the fourth row.
            final boolean haveOnwardsLink = originalItems.size() > request.getLimit();

            // For PREVIOUS the scan ran backwards, so the onward cursor becomes the previous
            // cursor, and the first row, nearest the incoming cursor, yields the next cursor. NEXT
            // is the mirror, NEITHER never gets a previous cursor, and any other direction gets no
            // cursors.
            switch (request.getLinkDirection()) {
                case PREVIOUS: {
                    if (haveOnwardsLink) {
                        responseBuilder.previousCursor(createCursor(originalItems.get(request.getLimit() - 1)));
                    }
                    responseBuilder.nextCursor(createCursor(originalItems.get(0)));
                    break;
                }
                case NEXT: {
                    if (haveOnwardsLink) {
                        responseBuilder.nextCursor(createCursor(originalItems.get(request.getLimit() - 1)));
                    }
                    responseBuilder.previousCursor(createCursor(originalItems.get(0)));
                    break;
                }
                case NEITHER: {
                    if (haveOnwardsLink) {
                        responseBuilder.nextCursor(createCursor(originalItems.get(request.getLimit() - 1)));
                    }
                    break;
                }
                default:
            }
        }

        responseBuilder
                .originalRequest(request)
                .items(items)
                .isAscending(request.isSortOrderAscending());

        final TimeSeriesPaginationResponse<Observation> retVal = responseBuilder.build();

        logger.trace("Returning response {} ", retVal);

        return retVal;
    }

    /**
     * Extracts the items to return by the right limit and links for the response.
     *
     * @param request  the request
     * @param originalItems all the items received from the query
     * @return the limited items in response order
     */
    private static List<Observation> responseItems(TimeSeriesPaginationRequest<Observation> request,
                                                   List<Observation> originalItems) {
        // Keeps at most limit rows, dropping the extra row that only signalled more data.
        List<Observation> items = Lists.newArrayList(Iterables.limit(originalItems, request.getLimit()));
        boolean reverse = false;
        // Reversal is the XOR of two flips: a PREVIOUS link means the scan ran against the
        // pagination direction, and a sort order differing from that direction needs the opposite
        // order. Example: forward in time, ascending sort, PREVIOUS link: the scan was descending,
        // one flip, and the rows come back ascending.
        if (request.getLinkDirection() == TimeSeriesState.LinkDirection.PREVIOUS) {
            reverse = !reverse;
        }
        if (request.isSortOrderAscending() != request.isPaginationForwardInTime()) {
            reverse = !reverse;
        }
        if (reverse) {
            return Lists.reverse(items);
        } else {
            return items;
        }
    }

    /**
     * The key is (observed, sourceId), the same pair the keyset predicates in
     * ObservationSpecification compare against.
     */
    private static TimeSeriesCursor createCursor(Observation item) {
        return new TimeSeriesCursorBuilder()
                .timestamp(item.getObserved())
                .id(item.getSourceId())
                .build();
    }

    /**
     * Not for external consumption.
     */
    private ResponseUtilities() {
    }
}
