package com.landetia.platform.event.service.rs;

import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.rs.TimeIntervalOffsetPaginationWebRequest;

import java.time.Instant;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.QueryParam;

/**
 * @class EventsWebRequest
 * 
 * @brief Defines events web request. The time interval is defined with
 *        start and end times, pagination offset and limit of returned items,
 *        and events are filtered by type, sources and severity.
 * 
 */
public class EventsWebRequest extends TimeIntervalOffsetPaginationWebRequest<DtoEvent> {

    public static final String QUERY_PARAM_EVENT_TYPE = "type";
    public static final String QUERY_PARAM_SOURCE = "source";
    public static final String QUERY_PARAM_SEVERITY = "severity";

    @QueryParam(QUERY_PARAM_EVENT_TYPE)
    private String eventType;

    /**
     * A repeated "source" parameter collects into this list, for example ?source=a&source=b gives
     * two entries.
     */
    @QueryParam(QUERY_PARAM_SOURCE)
    private List<String> sources;

    /**
     * Boxed so that an absent severity stays null instead of becoming 0.
     */
    @QueryParam(QUERY_PARAM_SEVERITY)
    private Integer severity;

    /**
     * Creates new instance suitable for JAX-RS deserialization. Values for the
     * fields are either read from JAX-RS context or set to default values.
     *
     */
    public EventsWebRequest() {
    }

    /**
     * Creates new instance by explicitly passing all parameters.
     *
     * @param eventType Requested event type.
     * @param sources   Requested event sources.
     * @param severity  Requested severity.
     * @param start  Requested start of time window.
     * @param end    Requested end of time window.
     * @param offset Requested offset to result set.
     * @param limit  Requested limit for result set.
     */
    public EventsWebRequest(final String eventType, final List<String> sources, 
            final Integer severity, 
            final Instant start, final Instant end,
            final int offset, final int limit) {
        super(start, end, offset, limit);
        this.eventType = eventType;
        // Wrapped as unmodifiable; a null list makes this throw.
        this.sources = Collections.unmodifiableList(sources);
        this.severity = severity;
        // Marks the request as already normalized, because the values were given directly rather
        // than read from JAX-RS.
        setNormalized();
    }

    public String getEventType() {
        // Each getter validates first, so values that are invalid fail on read instead of being
        // returned.
        validate();
        return eventType;
    }

    public List<String> getSources() {
        validate();
        return Collections.unmodifiableList(sources);
    }

    public Integer getSeverity() {
        validate();
        return severity;
    }
    
    /**
     * Reads the fields directly and skips the validation the getters perform; null type, sources
     * or severity are passed to the filter builder unchanged.
     */
    public EventQueryFilter eventQueryFilter() {
        EventQueryFilter.EventQueryFilterBuilder builder = 
                new EventQueryFilter.EventQueryFilterBuilder();
        return builder.timeInterval(getStart(), getEnd())
                .eventType(eventType)
                .sources(sources)
                .severity(severity)
                .build();
    }

}
