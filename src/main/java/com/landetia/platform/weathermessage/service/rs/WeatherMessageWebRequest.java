/*
 * Paged request for weather messages. It adds an optional filterId query parameter to the offset
 * and limit handling inherited from SliceOffsetPaginationWebRequest.
 */
package com.landetia.platform.weathermessage.service.rs;

import com.landetia.platform.rs.SliceOffsetPaginationWebRequest;
import com.landetia.platform.weathermessage.api.WeatherMessage;

import javax.ws.rs.QueryParam;

public class WeatherMessageWebRequest extends SliceOffsetPaginationWebRequest<WeatherMessage> {

    public static final String QUERY_PARAM_FILTER_ID = "filterId";

    @QueryParam(QUERY_PARAM_FILTER_ID)
    private String filterId;

    public WeatherMessageWebRequest() {

    }

    /**
     * The constructors used from code call setNormalized after filling their fields. The
     * no-argument constructor, used when the bean is bound from query parameters, does not.
     */
    public WeatherMessageWebRequest(String filterId) {
        this.filterId = filterId;
        setNormalized();
    }

    public WeatherMessageWebRequest(String filterId, int offset, int limit) {
        super(offset, limit);
        this.filterId = filterId;
        setNormalized();
    }

    public String getFilterId() {
        return filterId;
    }
}
