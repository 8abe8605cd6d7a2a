/*
 * Declares the weather message REST contract: the path and parameter names, and five operations.
 * These post a message or a filter, fetch one message by id, page through messages, and list gaps.
 * Every operation returns void and delivers its result through the AsyncResponse it is given.
 */
package com.landetia.platform.weathermessage.service.rs;

import com.landetia.platform.rs.ResultType;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

public interface WeatherMessageResourceEndpoint {

    /**
     * Version of this resource endpoint
     */
    String RESOURCE_ENDPOINT_VERSION = "v1";

    /**
     * Service name
     */
    String SERVICE_NAME = "/weathermessages";

    /**
     * Joins to "v1/weathermessages"; the method paths below are appended to this base.
     */
    String RESOURCE_ENDPOINT_PATH = RESOURCE_ENDPOINT_VERSION + SERVICE_NAME;

    String METHOD_GET_MESSAGE = "/{id}";

    String METHOD_POST_FILTER = "/filters";

    String METHOD_GET_MESSAGE_GAPS = "/gaps";

    String QUERY_PARAM_RESULT_TYPE = "resultType";

    String QUERY_PARAM_ORIGINATOR = "originator";

    String QUERY_PARAM_CONTENT_TYPE = "content-type";

    /**
     * Serves as the resultType default when the query parameter is absent; the string is converted
     * to ResultType in the same way as a supplied value.
     */
    String DEFAULT_RESULT_TYPE = "FULL";

    String PATH_PARAM_ID = "id";

    void postWeatherMessage(WeatherMessage weatherMessage, ResultType resultType, AsyncResponse asyncResponse, UriInfo uriInfo);

    void postWeatherMessageFilter(WeatherMessageFilter weatherMessageFilter, ResultType resultType, AsyncResponse asyncResponse, UriInfo uriInfo);

    void getWeatherMessage(String id, AsyncResponse response, UriInfo uriInfo);

    void getWeatherMessages(WeatherMessageWebRequest webRequest, AsyncResponse response, UriInfo uriInfo);

    void getWeatherMessageGaps(WeatherMessageGapWebRequest request, AsyncResponse response, UriInfo uriInfo);
}
