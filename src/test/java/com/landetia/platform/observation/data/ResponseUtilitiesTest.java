/*
 * Checks how ResponseUtilities.createResponse turns the rows of a time series query into a page
 * with next and previous cursors. Observations sit at whole hours after START. Each request covers
 * one day with a limit of 2 and varies the link direction and the asked order. The tests compare
 * the page's items and the timestamps of its cursors.
 */
package com.landetia.platform.observation.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.observation.service.api.Measurements;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Observations;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Pages of an observation time series: one row more than the limit means a further page, and the page is ordered
 * as asked whatever the order of the query.
 */
class ResponseUtilitiesTest
{
    private static final Instant START = Instant.parse("2024-01-01T00:00:00Z");

    /**
     * Observations built separately for the same hour are compared with assertEquals, so the tests
     * rely on value equality.
     */
    private static Observation at(int hour)
    {
        return Observations.observationBuilder().sourceId("s").observed(START.plusSeconds(3600L * hour))
                .measurements(Measurements.builder().build()).build();
    }

    private static TimeSeriesPaginationRequest<Observation> request(TimeSeriesState.LinkDirection direction, boolean ascending)
    {
        // With limit 2 a query that returns three rows signals that another page exists.
        return new TimeSeriesPaginationRequestBuilder<Observation>().startTime(START).endTime(START.plusSeconds(86400))
                .limit(2).linkDirection(direction).isSortOrderAscending(ascending).build();
    }

    @Test
    void aRowBeyondTheLimitGivesANextCursorAtTheLastRowReturned()
    {
        // Three rows for limit 2: the 03:00 row is dropped and the next cursor points at 02:00,
        // the last row kept. NEITHER marks a first page, so there is no previous cursor.
        TimeSeriesPaginationResponse<Observation> page = ResponseUtilities.createResponse(
                request(TimeSeriesState.LinkDirection.NEITHER, true), List.of(at(1), at(2), at(3)));
        assertEquals(List.of(at(1), at(2)), page.getItems());
        assertEquals(at(2).getObserved(), page.getNextCursor().getTimestamp());
        assertNull(page.getPreviousCursor());

        // Following a NEXT link with one row: no row beyond the limit means no next cursor, while
        // arriving forward gives a previous cursor at that row, 03:00.
        TimeSeriesPaginationResponse<Observation> last = ResponseUtilities.createResponse(
                request(TimeSeriesState.LinkDirection.NEXT, true), List.of(at(3)));
        assertNull(last.getNextCursor());
        assertEquals(at(3).getObserved(), last.getPreviousCursor().getTimestamp());
    }

    @Test
    void pagesAreReversedWhenTheQueryRanAgainstTheAskedOrder()
    {
        // Descending is asked but the rows came ascending, so the page is reversed to 02:00,
        // 01:00.
        assertEquals(List.of(at(2), at(1)), ResponseUtilities.createResponse(
                request(TimeSeriesState.LinkDirection.NEITHER, false), List.of(at(1), at(2))).getItems());

        // Following a PREVIOUS link, the rows arrive newest first: 03:00, 02:00, 01:00. The extra
        // 01:00 row is dropped and the rest are reversed into the asked ascending order. The
        // previous cursor sits at the earliest item, 02:00, because rows remain before it, and the
        // next cursor at 03:00.
        TimeSeriesPaginationResponse<Observation> previous = ResponseUtilities.createResponse(
                request(TimeSeriesState.LinkDirection.PREVIOUS, true), List.of(at(3), at(2), at(1)));
        assertEquals(List.of(at(2), at(3)), previous.getItems());
        assertEquals(at(2).getObserved(), previous.getPreviousCursor().getTimestamp());
        assertEquals(at(3).getObserved(), previous.getNextCursor().getTimestamp());
    }
}
