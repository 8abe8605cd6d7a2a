/*
 * Adds a start-end time window to offset pagination. A JAX-RS-built instance parses the start and
 * end query strings lazily in normalize: a missing start becomes DateTimeUtils.MIN_TIMESTAMP_VALUE
 * and a missing end becomes MAX_TIMESTAMP_VALUE. The explicit constructor takes Instants and marks
 * itself normalized. Both paths require that start not be after end.
 */
package com.landetia.platform.rs;

import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_END;
import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_START;

import com.landetia.platform.util.DateTimeUtils;

import java.time.Instant;

import javax.ws.rs.QueryParam;

public class TimeIntervalOffsetPaginationWebRequest<T> extends OffsetPaginationWebRequest<T>
{
    @QueryParam(QUERY_PARAM_START) private String startQueryParamValue;
    @QueryParam(QUERY_PARAM_END) private String endQueryParamValue;

    private Instant start;
    private Instant end;

    public TimeIntervalOffsetPaginationWebRequest() { super(); }

    public TimeIntervalOffsetPaginationWebRequest(final Instant start,
                                                  final Instant end,
                                                  final int offset,
                                                  final int limit)
    {
        super(offset, limit);

        this.start = start;
        this.end = end;

        // Marking the request normalized after the check stops a later getter from overwriting
        // start and end from the unset query fields.
        validateInterval();
        setNormalized();
    }

    /**
     * On first access, validate runs normalize for a query-built instance, so a malformed date
     * surfaces here as IllegalArgumentException.
     */
    public Instant getStart() { validate(); return start; }
    public Instant getEnd() { validate(); return end; }

    @Override
    protected void normalize()
    {
        super.normalize();

        // Unparseable text throws IllegalArgumentException from asDate; only a null value gets the
        // default bound.
        this.start = this.asDate(this.startQueryParamValue, DateTimeUtils.MIN_TIMESTAMP_VALUE);
        this.end = this.asDate(this.endQueryParamValue, DateTimeUtils.MAX_TIMESTAMP_VALUE);

        validateInterval();
    }

    private void validateInterval()
    {
        DateTimeUtils.checkIsValid(this.start);
        DateTimeUtils.checkIsValid(this.end);

        // Equal start and end are accepted; only a start strictly later than end is rejected.
        if (this.start.isAfter(this.end))
            throw new IllegalArgumentException("Request start date must not be after the end date.");
    }
}
