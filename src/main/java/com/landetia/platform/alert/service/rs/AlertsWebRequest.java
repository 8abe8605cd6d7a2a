/*
 * Binds the state and sourceId query parameters, with time interval and offset pagination from the
 * superclass, and turns them into an AlertQueryFilter. The raw state text becomes an
 * AlertStateFilter in normalize(). The state getters call validate() first.
 */
package com.landetia.platform.alert.service.rs;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.data.AlertQueryFilterBuilder;
import com.landetia.platform.alert.data.AlertStateFilter;
import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.rs.TimeIntervalOffsetPaginationWebRequest;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.QueryParam;

public class AlertsWebRequest extends TimeIntervalOffsetPaginationWebRequest<Alert> {

    public static final String QUERY_PARAM_STATE = "state";
    public static final String QUERY_PARAM_SOURCE_ID = "sourceId";

    @QueryParam(QUERY_PARAM_STATE)
    private String stateParamValue;

    @QueryParam(QUERY_PARAM_SOURCE_ID)
    private List<String> sourcesIds;

    private AlertStateFilter state;

    public AlertsWebRequest() {
    }

    /**
     * Programmatic construction sets the enum directly and marks the request normalized. A null
     * sourcesIds makes Collections.unmodifiableList throw.
     */
    public AlertsWebRequest(AlertStateFilter state, Instant start, Instant end, int offset, int limit,
                            List<String> sourcesIds) {
        super(start, end, offset, limit);
        this.state = state;
        this.sourcesIds = Collections.unmodifiableList(sourcesIds);
        setNormalized();
    }

    /**
     * Returns the state text exactly as sent, without upper-casing. Only a request built with the
     * enum constructor falls back to the enum's name.
     */
    public String getStateAsString() {
        validate();
        if (stateParamValue == null && state != null) {
            return state.name();
        }
        return stateParamValue;
    }

    public AlertStateFilter getState() {
        validate();
        return state;
    }

    public List<String> getSourcesIds() {
        return Collections.unmodifiableList(sourcesIds);
    }

    /**
     * State is null when no state parameter was given; the builder then receives null.
     */
    public AlertQueryFilter alertQueryFilter() {
        AlertQueryFilterBuilder builder =
                new AlertQueryFilterBuilder();
        return builder
                .start(getStart())
                .end(getEnd())
                .state(getState())
                .sources(getSourcesIds())
                .build();
    }

    @Override
    protected void normalize() {
        super.normalize();

        if (stateParamValue == null) {
            return;
        }

        try {
            // Upper-casing with Locale.ENGLISH keeps parsing independent of the default locale, so
            // a lower-case value still matches the enum constant.
            state = AlertStateFilter.valueOf(stateParamValue.toUpperCase(Locale.ENGLISH));
        }
        catch (IllegalArgumentException ex) {
            // The rethrown exception names the rejected value and keeps the original as its cause.
            throw new IllegalArgumentException("Query used unknown alert state: " + stateParamValue, ex);
        }
    }
}
