/*
 * Serves the weather message REST resource as a singleton under v1/weathermessages and passes each
 * request to WeatherMessageService. Every handler is asynchronous. It wraps a service call and
 * hands it to one of the inherited execute...AndResume helpers, which resume the suspended
 * AsyncResponse with the outcome. Posts, single reads, paged reads and gap lists each use a
 * different helper. The paged and gap handlers also pass a mapping function that wraps the service
 * result in a collection type known to WeatherMessageObjectMapperProvider. The constructor stores
 * the schedulers from the configuration in an inherited field.
 */
package com.landetia.platform.weathermessage.service.rs;

import com.landetia.platform.data.pagination.response.PaginationResponse;
import com.landetia.platform.rs.AbstractResourceEndpoint;
import com.landetia.platform.rs.ResultType;
import com.landetia.platform.util.Assert;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageCollection;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.api.WeatherMessageGap;
import com.landetia.platform.weathermessage.api.WeatherMessageGapCollection;
import com.landetia.platform.weathermessage.api.WeatherMessageService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * Implementation of {@link WeatherMessageResourceEndpoint} using {@link WeatherMessageService}.
 */
@Singleton
@Path(WeatherMessageResourceEndpoint.RESOURCE_ENDPOINT_PATH)
public class WeatherMessageResourceEndpointImpl extends AbstractResourceEndpoint implements WeatherMessageResourceEndpoint {

    /**
     * Receives every operation this endpoint delegates; it is set once by injection.
     */
    private final WeatherMessageService weatherMessageService;

    @Inject
    public WeatherMessageResourceEndpointImpl(WeatherMessageService weatherMessageService,
                                              WeatherMessageResourceEndpointConfiguration weatherMessageResourceEndpointConfiguration) {
        this.weatherMessageService = weatherMessageService;
        // serviceSchedulers is a field inherited from AbstractResourceEndpoint. It is set here
        // from the configuration, before any handler can run.
        this.serviceSchedulers = weatherMessageResourceEndpointConfiguration.getServiceSchedulers();
    }

    @Override
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public void postWeatherMessage(WeatherMessage weatherMessage,
                                   @DefaultValue(DEFAULT_RESULT_TYPE) @QueryParam(WeatherMessageResourceEndpoint.QUERY_PARAM_RESULT_TYPE) ResultType resultType,
                                   @Suspended AsyncResponse asyncResponse,
                                   @Context UriInfo uriInfo) {
        // The method reference lets the helper call createWeatherMessage with the body. resultType
        // and the request URI builder are passed to the helper alongside the body.
        executePostAndResume(asyncResponse, weatherMessageService::createWeatherMessage, weatherMessage, resultType, uriInfo.getRequestUriBuilder());
    }

    @Override
    @POST
    @Path(WeatherMessageResourceEndpoint.METHOD_POST_FILTER)
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public void postWeatherMessageFilter(WeatherMessageFilter weatherMessageFilter,
                                         @DefaultValue(DEFAULT_RESULT_TYPE) @QueryParam(WeatherMessageResourceEndpoint.QUERY_PARAM_RESULT_TYPE) ResultType resultType,
                                         @Suspended AsyncResponse asyncResponse,
                                         @Context UriInfo uriInfo) {
        // Same flow as posting a message, but the body is sent to createWeatherMessageFilter.
        executePostAndResume(asyncResponse, weatherMessageService::createWeatherMessageFilter, weatherMessageFilter, resultType, uriInfo.getRequestUriBuilder());
    }

    @Override
    @GET
    @Path(WeatherMessageResourceEndpoint.METHOD_GET_MESSAGE)
    @Produces(MediaType.APPLICATION_JSON)
    public void getWeatherMessage(@PathParam(WeatherMessageResourceEndpoint.PATH_PARAM_ID) String id,
                                  @Suspended AsyncResponse response,
                                  @Context UriInfo uriInfo) {
        // The service call sits in a lambda, so it runs when the helper invokes it and not on
        // entry to this method. id is taken as given from the path segment.
        executeGetAndResumeSingle(response, () -> weatherMessageService.getWeatherMessage(id));
    }

    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public void getWeatherMessages(@BeanParam WeatherMessageWebRequest webRequest,
                                   @Suspended AsyncResponse response,
                                   @Context UriInfo uriInfo) {
        // UriInfo is checked with Assert before anything else, because its request URI is passed
        // to the paging helper below.
        Assert.notNull(uriInfo, "UriInfo must not be null");
        // A null bean parameter ends the request by resuming with IllegalArgumentException instead
        // of throwing. The method then returns, so the service is never called.
        if (webRequest == null) {
            resumeWithThrowable(response, new IllegalArgumentException("Request must not be null"));
            return;
        }
        // getLimit receives DEFAULT_PAGE_LIMIT as its default. For example, filterId=f1 with
        // offset 20 leads to getWeatherMessages("f1", 20, limit). The helper also receives the
        // request URI, and each page's items are rewrapped by mapPaginationResponseToCollection.
        executeGetAndResumeOffsetPaginationResponse(response,
                uriInfo.getRequestUri(),
                () -> weatherMessageService.getWeatherMessages(webRequest.getFilterId(), webRequest.getOffset(), webRequest.getLimit(DEFAULT_PAGE_LIMIT)),
                WeatherMessageResourceEndpointImpl::mapPaginationResponseToCollection);
    }

    @Override
    @GET
    @Path(WeatherMessageResourceEndpoint.METHOD_GET_MESSAGE_GAPS)
    @Produces(MediaType.APPLICATION_JSON)
    public void getWeatherMessageGaps(@BeanParam WeatherMessageGapWebRequest request,
                                      @Suspended AsyncResponse response,
                                      @Context UriInfo uriInfo) {
        Assert.notNull(uriInfo, "UriInfo must not be null");
        // Null handling matches getWeatherMessages: the response is resumed with
        // IllegalArgumentException and no service call is made.
        if (request == null) {
            resumeWithThrowable(response, new IllegalArgumentException("Request must not be null"));
            return;
        }
        // getStart and getEnd, together with the validate they trigger, are evaluated only when
        // the helper invokes the lambda. The returned gap list is wrapped by
        // mapListToGapCollection.
        executeGetAndResumeObservable(response,
                () -> weatherMessageService.getWeatherMessageGaps(request.getOriginator(), request.getContentType(), request.getStart(), request.getEnd()),
                WeatherMessageResourceEndpointImpl::mapListToGapCollection);
    }

    /**
     * Copies only the page's items. Any other paging data in the PaginationResponse is not carried
     * into the collection.
     */
    private static WeatherMessageCollection mapPaginationResponseToCollection(PaginationResponse<WeatherMessage> paginationResponse) {
        return new WeatherMessageCollection(paginationResponse.getItems());
    }

    /**
     * Wraps the gap list in the collection type that the API mapper serializes.
     */
    private static WeatherMessageGapCollection mapListToGapCollection(List<WeatherMessageGap> weatherMessageGaps) {
        return new WeatherMessageGapCollection(weatherMessageGaps);
    }

}
