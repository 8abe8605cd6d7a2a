package com.landetia.platform.source.service.rs;

import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.rs.AbstractResourceEndpoint;
import com.landetia.platform.rs.ExpandableWebRequest;
import com.landetia.platform.rs.Responses;
import com.landetia.platform.rs.ResultType;
import com.landetia.platform.source.data.SourceQueryFilter;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceBuilder;
import com.landetia.platform.source.service.api.SourceCollectionBuilder;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.source.service.api.Sources;
import com.landetia.platform.util.StringUtils;

import java.lang.invoke.MethodHandles;
import java.net.URI;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class that adds methods on top of the public API.
 * 
 * Sources are immutable, so updates are normally not allowed. The PUT-way of updating a source is deprecated but
 * still kept. When there is a source update request, the implementation first tries to register the source. If the
 * registration fails with an {@link IllegalStateException}, it either updates the source via the source service (when
 * updates are allowed) or responds with a conflict. If the update operation is successful, the server responds back
 * to the client with HTTP code '200'.
 * 
 * Registers new endpoints for the Source data model.
 */
public abstract class AbstractSourcesResourceEndpoint extends AbstractResourceEndpoint {

    protected static final String ERROR_SOURCE_IS_NULL = "Source is null.";
    protected static final String ERROR_REGISTER_INCLUDES_ID =
        "Cannot register the given source as it has a pre-defined source id";
    protected static final String ERROR_UNMATCHING_IDS =
        "The request is not valid. Path and source ids don't match";
    protected static final String ERROR_MISSING_IDS =
        "The request is not valid. Path or source id is missing";
    protected static final String ERROR_MISSING_SOURCE_ID = "Source id cannot be null or empty";

    protected static final String ERROR_UPDATE_IS_FORBIDDEN =
        "Sources are immutable and may not be updated.";


    protected final SourceService sourceService;

    protected final String endpointPath;
    protected final UriInfo uriInfo;

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * @param endpointPath path of the endpoint, used to build the location of registered sources
     * @param uriInfo uri information
     * @param sourceService the implementation actually managing the source registrations and CRUD
     * @param sourcesResourceEndpointConfiguration configuration
     */
    public AbstractSourcesResourceEndpoint(final String endpointPath,
                                           final UriInfo uriInfo,
                                           final SourceService sourceService,
                                           final SourcesResourceEndpointConfiguration sourcesResourceEndpointConfiguration) {
        this.endpointPath = endpointPath;
        this.uriInfo = uriInfo;
        this.sourceService = sourceService;
        this.serviceSchedulers = sourcesResourceEndpointConfiguration.getServiceSchedulers();
    }

    /**
     * Returns a new instance of the given Source without system name.
     * 
     * @param source A source instance, possibly containing the system name
     * @return A stripped source or null
     */
    protected Source removeSystemName(final Source source) {
        if (source == null) {
            return null;
        }
        return Sources.sourceBuilder().source(source).systemName(null).build();
    }

    /**
     * Returns a new instance of the given Source without system name.
     * 
     * @param source A source instance, possibly containing the system name
     * @return A stripped source or null
     */
    protected Source removeSystemNameFromResponse(final Source source) {
        return removeSystemName(source);
    }

    /**
     * Returns a new instance of the given Source without system name, only from register calls.
     * 
     * @param source A source instance, possibly containing the system name
     * @return A stripped source or null
     */
    protected abstract Source removeSystemNameFromRegister(final Source source);

    /**
     * Register a new source under the Registry Service.
     * 
     * <p> The source has to be provided without id, i.e. with null id field. It is not possible to register a source
     * with an id attached. </p>
     * 
     * <p> It is not possible to update a source using this endpoint. </p>
     * 
     * @param source A non-null source to be registered.
     * @return HTTP response with a registered source or exception details.
     */
    public Response registerSource(final Source source) {
        if (source == null) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NULL, ERROR_SOURCE_IS_NULL);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        Response response;
        // If source has non-null ID - bad request given. Maybe we should check if the id is empty string too?
        if (source.getId() == null) {
            // from now on we are to register source, not update
            response = doRegisterSource(source);
        }
        else {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_ID_NOT_ALLOWED, ERROR_REGISTER_INCLUDES_ID);
            response = Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        logger.trace("registerSource() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Registers a source, or updates an existing one if updates are allowed.
     * 
     * <p> Both the path id and the source id have to be present and they have to match. </p>
     * 
     * <p> If the registration fails because the source already exists, the source is updated when
     * {@code updateAllowed} is set, otherwise a conflict is returned. </p>
     * 
     * @param id A non-null source id for lookup and insertion or update at the registry.
     * @param source A non-null source to be registered or updated.
     * @param updateAllowed whether an existing source may be updated
     * @return HTTP response with a registered source or exception details.
     */
    public Response registerOrUpdateSource(final String id, final Source source, boolean updateAllowed) {
        logger.trace("registerOrUpdateSource() +");
        boolean sourceValid = source != null;
        if (!sourceValid) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NULL, ERROR_SOURCE_IS_NULL);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        String sourceId = source.getId();
        // A blank id (empty or whitespace only) counts as missing here. registerSource checks only
        // for null, so the two paths treat blank ids differently.
        boolean idsValid = !StringUtils.isBlank(sourceId) && !StringUtils.isBlank(id);
        if (!idsValid) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NO_ID, ERROR_MISSING_IDS);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        // The comparison is exact and case-sensitive. A path id and a body id that differ only in
        // case are rejected as unmatching.
        if (!id.equals(sourceId)) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_UNMATCHING_IDS, ERROR_UNMATCHING_IDS);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        Response response;
        try {
            // The unsafe variant is called on purpose. Its IllegalStateException is read as
            // "source already exists" and must reach the catch below, not be turned into a
            // response early.
            response = doRegisterSourceUnsafe(source);

        } catch (IllegalStateException ex) {

            // With updateAllowed false, an existing source gives 409 CONFLICT, and the stored
            // source is left untouched.
            if (updateAllowed) {
                // the source already exists, update it instead
                response = doUpdateSource(source);
            } else {
                response = Responses
                    .createResponseBuilderFromStatusAndMessage(Response.Status.CONFLICT,
                            ERROR_UPDATE_IS_FORBIDDEN)
                    .build();
            }
        } catch (Exception ex) {
            response = toResponse(ex);
        }
        logger.trace("registerOrUpdateSource() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Get an existing source from the Registry Service.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a retrieved source or exception details.
     */
    public Response getSource(final String sourceId) {
        logger.trace("getSource() +, sourceId={}", sourceId);
        if (StringUtils.isBlank(sourceId)) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NO_ID, ERROR_MISSING_SOURCE_ID);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        Response response;
        try {
            // The system name is removed before the modifySource hook runs, so subclasses never
            // see it. A null from the service passes through both steps and becomes a
            // NotFoundException.
            final Source source = modifySource(removeSystemNameFromResponse(sourceService.getSource(sourceId)));
            if (source == null) {
                // This is thrown inside the try so that toResponse maps it to the not-found HTTP
                // response, the same way service errors are mapped.
                throw new NotFoundException("Source with ID " + sourceId + " not found");
            }
            response = Response.ok(source).build();
        } catch (Exception e) {
            response = toResponse(e);
        }
        logger.trace("getSource() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Hook method for extensions to modify the query filter.
     * @param sourceQueryFilter SourcesQueryFilter generated from query parameters
     * @return null or the new SourceQueryFilter which can be the same object or altered. Default implementation returns
     * the same object.
     */
    protected SourceQueryFilter modifyFilter(final SourceQueryFilter sourceQueryFilter) {
        // A null return is allowed. It makes doGetSources take the unfiltered service call.
        return sourceQueryFilter;
    }

    /**
     * Hook method for extensions to modify the returned source.
     * 
     * @param source a source or null
     * @return the same object or a new copy of the provided source. Default implementation does nothing.
     */
    protected Source modifySource(final Source source) {
        return source;
    }

    /**
     * Retrieve a set of sources from the Registry Service, specified by a number of query parameters.
     *
     * @param sourcesWebRequest a SourcesWebRequest class containing data parsed from the query parameters
     * @return HTTP response with a collection of sources or an exception.
     */
    // TODO: move this to v1 endpoint huh? Actually it might as well throw
    @Deprecated
    protected Response doGetSources(final SourcesWebRequest sourcesWebRequest,
        SourceCollectionBuilder sourceCollectionBuilder) {
        logger.trace("getSources() +");
        Response response;

        try {
            // 200 is passed as the default limit when the request gives none. The same 200 is used
            // for both pagination requests below and must stay in step with this one.
            logger.trace("Requesting sources with offset {} and limit {}",
                sourcesWebRequest.getOffset(), sourcesWebRequest.getLimit(DEFAULT_PAGE_LIMIT));

            SourceQueryFilter sourceQueryFilter = modifyFilter(sourcesWebRequest.sourceQueryFilter());

            final OffsetPaginationResponse<Source> paginationResponse;
            if (sourceQueryFilter == null) {
                // The unfiltered call returns an asynchronous single and is blocked on here. The
                // filtered call returns its result directly.
                paginationResponse = sourceService
                    .getSources(sourcesWebRequest.paginationRequest(DEFAULT_PAGE_LIMIT)).toBlocking().value();
            } else {
                paginationResponse = sourceService.getSources(sourcesWebRequest.paginationRequest(DEFAULT_PAGE_LIMIT),
                        sourceQueryFilter);
            }
            response = paginationResponseSourcesToResponse(paginationResponse, sourceCollectionBuilder,
                    sourcesWebRequest);

        } catch (Exception e) {
            response = toResponse(e);
        }
        logger.trace("getSources() -, status: {}", response.getStatus());
        return response;
    }

    protected Response paginationResponseSourcesToResponse(OffsetPaginationResponse<Source> paginationResponse,
            SourceCollectionBuilder sourceCollectionBuilder, ExpandableWebRequest request) {

        // The absolute path is the base for the customData and metadata links that filter builds
        // for each collapsed item.
        URI basePath = uriInfo.getAbsolutePath();
        for (Source source : paginationResponse) {
            // TODO: this should be done by the implementation of the call.
            Source cleanSource = modifySource(removeSystemNameFromResponse(source));
            sourceCollectionBuilder.source(filter(cleanSource, request, basePath));
        }

        URI baseUri = uriInfo.getRequestUri();
        // The request URI, not the absolute path, is used so that the pagination links keep the
        // original query parameters.
        Response.ResponseBuilder responseBuilder = paginationResponse.createWebServiceResponseBuilder(baseUri);

        return responseBuilder.entity(sourceCollectionBuilder.build()).build();
    }

    /**
     * Returns the Custom Data JSON of a registered source.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a Custom Data json or exception details.
     */
    public Response getCustomData(final String sourceId) {
        logger.trace("getCustomData() +, sourceId={}", sourceId);
        if (StringUtils.isBlank(sourceId)) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NO_ID, ERROR_MISSING_SOURCE_ID);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        Response response;
        try {
            final Source source = removeSystemNameFromResponse(sourceService.getSource(sourceId));
            // Unlike getSource, this returns a bare 404 with no body. The modifySource hook is not
            // applied here either.
            response = (source == null) ? Response.status(Response.Status.NOT_FOUND).build()
                : Response.ok(source.getCustomData()).build();
        } catch (Exception e) {
            response = toResponse(e);
        }
        logger.trace("getCustomData() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Returns the data of a registered source.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a Metadata JSON or exception details.
     */
    public Response getMetadata(final String sourceId) {
        logger.trace("getMetadata() +, sourceId={}", sourceId);
        if (StringUtils.isBlank(sourceId)) {
            ServiceException serviceException =
                new ServiceException(ServiceExceptionCode.SOURCE_NO_ID, ERROR_MISSING_SOURCE_ID);
            return Responses.createResponseBuilderFromStatusAndMessage(serviceException).build();
        }
        Response response;
        try {
            final Source source = removeSystemNameFromResponse(sourceService.getSource(sourceId));

            if (source == null) {
                response = Response.status(Response.Status.NOT_FOUND).build();
            } else {
                // A source without metadata responds with an empty JSON object.
                if (source.getMetadata() == null) {
                    // The literal "{}" string is sent so that clients always get a JSON object,
                    // even when the source has no metadata.
                    response = Response.ok("{}").build();
                } else {
                    response = Response.ok(source.getMetadata()).build();
                }
            }
        } catch (Exception e) {
            response = toResponse(e);
        }
        logger.trace("getMetadata() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Register a new filter under the Registry Service.
     *
     * @param sourceFilter A non-null source to be registered.
     * @param resultType ResultType present in request query parameters.
     * @param asyncResponse HTTP Async Response.
     * @param uriInfo HTTP URI info.
     */
    public void postSourceFilter(
            final SourceFilter sourceFilter,
            final ResultType resultType,
            final AsyncResponse asyncResponse,
            final UriInfo uriInfo) {
        // The service call runs through the shared async helper and resumes asyncResponse later.
        // This method returns before the filter is registered.
        executePostAndResume(asyncResponse, sourceService::registerFilter, sourceFilter, resultType,
                uriInfo.getRequestUriBuilder());
    }

    /**
     * Registers a source at registry service.
     * 
     * <p>Checks there are no runtime exceptions and converts source exceptions to HTTP responses.</p>
     * 
     * @param source a source
     * @return a HTTP response conveying the status of registry service registration
     */
    protected Response doRegisterSource(final Source source) {

        Response response;
        try {
            response = doRegisterSourceUnsafe(source);

        } catch (Exception e) {
            response = toResponse(e);
        }
        return response;
    }

    /**
     * Registers a source at the registry service. Only throws, does not catch exceptions.
     * 
     * @param source a source
     * @return a HTTP response conveying the status of registry service registration
     */
    private Response doRegisterSourceUnsafe(final Source source) {
        // The system name is stripped from the request as subclasses decide, and always from the
        // result. The response never carries a system name.
        final Source registeredSource =
            removeSystemNameFromResponse(sourceService.registerSource(removeSystemNameFromRegister(source)));

        // This assumes the service returns a non-null source with an id. A null result would throw
        // here and be turned into a response by the caller.
        String id = registeredSource.getId();
        logger.debug("Registered a new source {} to the system", id);

        // The Location header is built as base URI, then endpointPath, then the id. For example,
        // with the base path "v1/sources" the header ends in "v1/sources/{id}".
        UriBuilder uriBuilder = uriInfo.getBaseUriBuilder().path(endpointPath).path(id);
        return Response.created(uriBuilder.build()).entity(registeredSource)
            .type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    /**
     * Updates a source via the Registry Service.
     *
     * @param source a source
     * @return a HTTP response conveying the status of the registry service registration
     */
    private Response doUpdateSource(final Source source) {
        logger.debug("Updating source with id {}", source.getId());
        Response response;
        try {
            // The source is sent to the service as given, without the removeSystemNameFromRegister
            // step that registration applies.
            Source updatedSource = sourceService.updateSource(source);
            response = Response.ok(removeSystemNameFromResponse(updatedSource)).build();
        } catch (Exception e) {
            response = toResponse(e);
        }
        return response;
    }

    private static Source filter(final Source source, final ExpandableWebRequest request, URI basePath) {
        Source ret = source;

        boolean hasMetadata = source != null && source.getMetadata() != null;
        // This assumes getCustomData never returns null for a non-null source. Only metadata is
        // null-checked.
        boolean hasCustomData = source != null && !source.getCustomData().asMap().isEmpty();

        // When the request does not expand customData, the inline data is replaced by a link of
        // the form basePath/{id}/customData. An empty customData map is left as it is.
        if (!request.hasExpand("customData") && hasCustomData) {
            SourceBuilder builder = Sources.sourceBuilder();
            ret = builder.source(source)
                .customData(UriBuilder.fromUri(basePath).path(source.getId()).path("customData").build()).build();
        }

        if (!request.hasExpand("metadata") && hasMetadata) {
            SourceBuilder builder = Sources.sourceBuilder();
            // This builds on ret, not source, so a customData link set above is kept when metadata
            // is also collapsed.
            ret = builder.source(ret)
                .metadata(UriBuilder.fromUri(basePath).path(source.getId()).path("metadata").build()).build();
        }

        return ret;
    }
}
