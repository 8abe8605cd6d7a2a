package com.landetia.platform.rs;

import com.google.common.net.UrlEscapers;
import com.landetia.platform.data.pagination.response.BaseOffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.dto.Identifier;
import com.landetia.platform.dto.IdentifierBuilder;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.resource.Identified;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.StringUtils;

import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * AbstractResourceEndpoint offers utility methods for server endpoints that handle
 * common HTTP specific features.
 */
public abstract class AbstractResourceEndpoint {

    public static final String ERROR_ENTITY_IS_NULL = "No proper body or entity was supplied in the request";
    public static final String ERROR_ENTITY_INCLUDES_ID =
        "The entity associated to the request is not valid as it contains a pre-defined id";
    public static final String ERROR_UPDATING_MISMATCHING_IDS =
        "The entity associated to the request is not valid" + " as its id does not match the path";
    public static final String ERROR_ASYNC_RESPONSE_NOT_SUSPENDED = "Async response is not suspended";
    public static final String ERROR_WHILE_ASYNC_RESPONSE_NOT_SUSPENDED =
        "Trying to report error, but response was already started";
    public static final String ERROR_TOO_MANY_RESOURCES = "Too many resources";

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    protected ServiceSchedulers serviceSchedulers = new ServiceSchedulers();

    /**
     * Constant for the default page limit
     */
    public static final int DEFAULT_PAGE_LIMIT = 200;

    /**
     * Utility method to wait for response to be written, handling interrupts
     *
     * @param responder Future to get result for
     * @return True if resume returned true, false if not
     * @throws TimeoutException       Exception when timeout was encountered
     * @throws ExecutionException     Exception when the resume operation itself failed
     */
    private static boolean waitForJersey(Future<Boolean> responder) throws TimeoutException, ExecutionException {
        try {
            // Each wait is bounded to 10 seconds; a timeout propagates to the caller, which then
            // cancels the write.
            return responder.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Interruption is swallowed and the wait restarts, so the write is never abandoned
            // because of an interrupt; each retry gets a fresh 10 second window.
            return waitForJersey(responder);
        }
    }

    /**
     * Converts any exception to {@link Response}.
     *
     * @param throwable A throwable
     * @return A HTTP response
     */
    protected Response toResponse(Throwable throwable) {
        // Conversion itself may throw; this method must always return a response so the async
        // request is still resumed.
        try {
            Response response = Responses.createResponseBuilderFromStatusAndMessage(throwable).build();
            if (response.getStatus() == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                // If received maps to internal server error, print warning of that
                logger.warn("Exception converted to internal server error", throwable);
            }
            return response;
        } catch (Exception ex) {
            // Handle any exceptions printing original throwable
            logger.error("Error while converting exception to HTTP response", throwable);
            // The original throwable is logged instead of the conversion failure, and the client
            // gets a bare 500 with no body.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Utility method for resume operation
     *
     * @param asyncResponse JAX-RS async response for each asynchronous HTTP request
     * @param content       Data for the HTTP response
     */
    private void resume(@Nonnull AsyncResponse asyncResponse, @Nonnull Response content) {
        // The resume runs on a dedicated executor while this thread blocks on it, so a slow Jersey
        // write is bounded by the timeout in waitForJersey.
        Future<Boolean> responder =
            serviceSchedulers.getJerseyResponseExecutor().submit(() -> asyncResponse.resume(content));
        try {
            // Wait for Jersey write, not able to interrupt
            boolean result = waitForJersey(responder);
            // False means Jersey had already resumed or cancelled the response; only logged, since
            // there is no one left to report to.
            if (!result) {
                logger.error("Jersey resume failed even though we checked that the response was suspended");
            }
        } catch (ExecutionException e) {
            logger.error("Unexpected exception while writing out Jersey response", e);
        } catch (TimeoutException e) {
            logger.warn("Timeout while waiting for Jersey response to complete, cancelling response");
            // Cancelling interrupts the writing thread; the client may see a partial or dropped
            // response.
            responder.cancel(true);
        }
    }

    /**
     * Resume with a Throwable. Method inspects the Throwable and returns a corresponding HTTP status code.
     *
     * @param asyncResponse JAX-RS async response for each asynchronous HTTP request
     * @param throwable     The Throwable that occurred while servicing the request
     * @throws IllegalStateException Thrown if response has already been sent
     */
    protected void resumeWithThrowable(AsyncResponse asyncResponse, Throwable throwable) {
        // Unlike the other resume methods this throws IllegalStateException, carrying the original
        // throwable as cause so it is not lost.
        if (!asyncResponse.isSuspended()) {
            throw new IllegalStateException(ERROR_WHILE_ASYNC_RESPONSE_NOT_SUSPENDED, throwable);
        }
        resume(asyncResponse, toResponse(throwable));
    }

    /**
     * Resume the async response with no content.
     *
     * @param asyncResponse JAX-RS async response for each asynchronous HTTP request
     */
    protected void resumeWithNoContent(AsyncResponse asyncResponse) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        Response response = Response.noContent().build();
        resume(asyncResponse, response);
    }

    /**
     * Resumes an async response with the entity. If the entity is null a not found exception is given as a response.
     *
     * @param asyncResponse JAX-RS async response
     * @param entity        The entity
     */
    protected void resumeWithResource(AsyncResponse asyncResponse, Object entity) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        // The suspension check is repeated in the overload, so this first check only fails earlier
        // with the same message.
        resumeWithResource(asyncResponse, null, entity);
    }

    /**
     * Resumes an async response with the entity and a response builder. If the entity is null a not found exception is given as a response.
     *
     * @param asyncResponse   JAX-RS async response
     * @param responseBuilder Response builder, possibly with some set values
     * @param entity          The entity
     */
    protected void resumeWithResource(AsyncResponse asyncResponse, Response.ResponseBuilder responseBuilder,
        Object entity) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        Response response;
        // Without a builder a plain 200 or 404 is built; with one, headers already set on it (such
        // as pagination links) are kept and only status and entity are added.
        if (responseBuilder == null) {
            if (entity == null) {
                response = Response.status(Response.Status.NOT_FOUND).build();
            } else {
                response = Response.ok(entity).build();
            }
        } else if (entity == null) {
            response = responseBuilder.status(Response.Status.NOT_FOUND).build();
        } else {
            response = responseBuilder.status(Response.Status.OK).entity(entity).build();
        }
        resume(asyncResponse, response);
    }

    /**
     * Resumes an async response with the empty resource
     *
     * @param asyncResponse JAX-RS async response
     */
    protected void resumeWithEmptyResource(AsyncResponse asyncResponse) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        // Returns a literal empty JSON object with 200, not 404, when a single-resource query
        // yields nothing.
        Response response = Response.ok("{}").build();
        resume(asyncResponse, response);
    }

    /**
     * Resumes the async response with a resource that has been created. The location URL is used for creating the response.
     *
     * @param asyncResponse The response to resume
     * @param location      The URI pointing to the resource
     * @param entity        The resource to return
     */
    protected void resumeWithResourceCreated(AsyncResponse asyncResponse, URI location, Object entity) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        Assert.notNull(entity);
        Response response = Response.created(location).entity(entity).build();
        resume(asyncResponse, response);
    }

    /**
     * Resumes the async response with a resource that is ok.
     *
     * @param asyncResponse The response to resume
     * @param entity        The resource to return
     */
    protected void resumeWithResourceOk(AsyncResponse asyncResponse, Object entity) {
        resumeWithResourceAndStatus(asyncResponse, Response.Status.OK.getStatusCode(), entity);
    }

    /**
     * Resumes the async resource with a resource and given status code
     *
     * @param asyncResponse The response to resume
     * @param statusCode    HTTP status code to respond with
     * @param entity        The resource to return
     */
    protected void resumeWithResourceAndStatus(AsyncResponse asyncResponse, int statusCode, Object entity) {
        Assert.isTrue(asyncResponse.isSuspended(), ERROR_ASYNC_RESPONSE_NOT_SUSPENDED);
        Assert.notNull(entity);
        Response response = Response.status(statusCode).entity(entity).build();
        resume(asyncResponse, response);
    }

    /**
     * Performs GET operation and resumes an async response with a single resource wrapped with an observable. If no
     * resource is received, an empty resource is returned.
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the observable
     * @param <T>           The type of the resource
     */
    protected <T> void executeGetAndResumeObservableWithOneResource(AsyncResponse asyncResponse,
        Supplier<Observable<T>> operation) {
        try {
            Observable<T> observable = operation.get();
            // toList gathers every emission before deciding, so an unbounded stream never resumes
            // the response.
            observable.compose(applySchedulersToObservable()).toList().subscribe(resourceList -> {
                if (resourceList.isEmpty()) {
                    resumeWithEmptyResource(asyncResponse);
                } else if (resourceList.size() > 1) {
                    // Should always contain only one resource
                    resumeWithThrowable(asyncResponse, new InternalServerErrorException(ERROR_TOO_MANY_RESOURCES));
                } else {
                    // A null element here still becomes a 404 through resumeWithResource.
                    resumeWithResource(asyncResponse, resourceList.get(0));
                }
            }, throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            // Catches failures thrown while building the observable, before any subscription
            // exists.
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs GET operation and resumes an async response with a list of resources wrapped with an observable.
     *
     * @param asyncResponse   JAX-RS async response
     * @param operation       Operation that returns the observable with entity type T
     * @param iterableFunction Function to create proper Iterable object from the list of resources
     * @param <T>             The type of the resource
     */
    protected <T> void executeGetAndResumeObservable(AsyncResponse asyncResponse, Supplier<Observable<T>> operation,
        Function<List<T>, Iterable<T>> iterableFunction) {
        try {
            Observable<T> observable = operation.get();
            observable.compose(applySchedulersToObservable()).toList().subscribe(resourceList -> {
                // An empty list still yields 200 with an empty iterable, unless the function
                // returns null, which gives 404.
                Iterable<T> entity = iterableFunction.apply(resourceList);
                resumeWithResource(asyncResponse, entity);
            }, throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs GET operation and resumes an async response with a single object wrapped with a Single
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the Single
     * @param <T>           Resource item type
     */
    protected <T> void executeGetAndResumeSingle(AsyncResponse asyncResponse, Supplier<Single<T>> operation) {
        try {
            Single<T> single = operation.get();
            single.compose(applySchedulersToSingle())
                .subscribe(entity -> resumeWithResource(asyncResponse, entity),
                    throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception ex) {
            resumeWithThrowable(asyncResponse, ex);
        }
    }

    /**
     * Performs GET operation and resumes async response with time series pagination response.
     *
     * @param asyncResponse              JAX-RS async response
     * @param uri                        Request URI
     * @param operation                  Operation that returns the time series pagination response
     * @param paginationResponseToEntity Function to extract the entity of type T from the time series pagination response instance
     * @param <T>                        Resource item type
     */
    protected <T> void executeGetAndResumeTimeSeriesPaginationResponse(AsyncResponse asyncResponse, URI uri,
        Supplier<Single<TimeSeriesPaginationResponse<T>>> operation,
        Function<TimeSeriesPaginationResponse<T>, Iterable<T>> paginationResponseToEntity) {
        try {
            Single<TimeSeriesPaginationResponse<T>> singlePaginationResponse = operation.get();
            singlePaginationResponse.compose(applySchedulersToSingle()).subscribe(paginationResponse -> {
                // The builder is created before the entity so pagination headers from the response
                // survive into the final response.
                Response.ResponseBuilder responseBuilder = paginationResponse.createWebServiceResponseBuilder(uri);
                Iterable<T> entity = paginationResponseToEntity.apply(paginationResponse);
                resumeWithResource(asyncResponse, responseBuilder, entity);
            }, throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs GET operation and resumes async response with cursor pagination response.
     *
     * @param asyncResponse              JAX-RS async response
     * @param uri                        Request URI
     * @param operation                  Operation that returns the cursor pagination response
     * @param paginationResponseToEntity Function to extract the entity of type T from the cursor pagination response instance
     * @param <T>                        Resource item type
     */
    protected <T> void executeGetAndResumeCursorPaginationResponse(AsyncResponse asyncResponse, URI uri,
        Supplier<Single<CursorPaginationResponse<T>>> operation,
        Function<CursorPaginationResponse<T>, Iterable<T>> paginationResponseToEntity) {
        try {
            Single<CursorPaginationResponse<T>> singlePaginationResponse = operation.get();
            singlePaginationResponse.compose(applySchedulersToSingle()).subscribe(paginationResponse -> {
                Response.ResponseBuilder responseBuilder = paginationResponse.createWebServiceResponseBuilder(uri);
                Iterable<T> entity = paginationResponseToEntity.apply(paginationResponse);
                resumeWithResource(asyncResponse, responseBuilder, entity);
            }, throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs GET operation and resumes async response with offset pagination response.
     *
     * @param asyncResponse              JAX-RS async response
     * @param uri                        Request URI
     * @param operation                  Operation that returns the offset pagination response
     * @param paginationResponseToEntity Function to extract the entity of type T from the offset pagination response instance
     * @param <T>                        Resource item type
     */
    protected <T> void executeGetAndResumeOffsetPaginationResponse(AsyncResponse asyncResponse, URI uri,
        Supplier<Single<? extends BaseOffsetPaginationResponse<T>>> operation,
        Function<BaseOffsetPaginationResponse<T>, Iterable<T>> paginationResponseToEntity) {
        try {
            Single<? extends BaseOffsetPaginationResponse<T>> singlePaginationResponse = operation.get();
            singlePaginationResponse.compose(applySchedulersToSingle()).subscribe(paginationResponse -> {
                Response.ResponseBuilder responseBuilder = paginationResponse.createWebServiceResponseBuilder(uri);
                Iterable<T> entity = paginationResponseToEntity.apply(paginationResponse);
                resumeWithResource(asyncResponse, responseBuilder, entity);
            }, throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs POST operation and resumes an async response with the full created resource.
     * The entity is not allowed to have ID.
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the observable
     * @param entity        The entity to create
     * @param urlBuilder    URL builder for resource
     * @param <T>           The type of the resource
     */
    protected <T extends Identified> void executePostAndResume(AsyncResponse asyncResponse,
        Function<T, Single<T>> operation, T entity, UriBuilder urlBuilder) {
        // The two-argument form forbids a client-supplied id.
        executePostAndResume(asyncResponse, operation, entity, urlBuilder, false);
    }

    /**
     * Performs POST operation and resumes an async response with the full created resource.
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the observable
     * @param entity        The new entity to create
     * @param urlBuilder    URL builder for resource
     * @param allowEntityId Is the entity allowed to have an ID?
     * @param <T>           The type of the resource
     */
    protected <T extends Identified> void executePostAndResume(AsyncResponse asyncResponse,
        Function<T, Single<T>> operation, T entity, UriBuilder urlBuilder, boolean allowEntityId) {
        try {
            // Validation runs inside the try so a rejected entity is answered through the async
            // response instead of escaping the method.
            validatePostedEntity(entity, allowEntityId);
            // Default to full resource executePostAndResume
            executeApplyAndResumeSingle(asyncResponse, operation, entity, ResultType.FULL, urlBuilder);
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Validates that the entity is not null. If it is, a service exception is thrown.
     *
     * @param entity the object which will be validated not being null
     */
    protected void validateEntity(Object entity) {
        if (entity == null) {
            throw new ServiceException(ServiceExceptionCode.NULL_ENTITY,
                "No proper body or entity was supplied in the request");
        }
    }

    /**
     * Performs POST or PUT operation and either responds with the full resource object or just the ID of the resource,
     * depending on the result type.
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the observable
     * @param entity        The entity to create
     * @param resultType    The type of result the post should return
     * @param urlBuilder    URL builder for resource
     * @param <T>           The type of the input entity
     * @param <R>           The type of the resulting entity
     */
    protected <T, R extends Identified> void executePostAndResume(AsyncResponse asyncResponse,
        Function<T, Single<R>> operation, T entity, ResultType resultType, UriBuilder urlBuilder) {
        try {
            // Only null is checked here; an entity with an id is accepted, unlike the Identified
            // overloads.
            validateEntity(entity);
            executeApplyAndResumeSingle(asyncResponse, operation, entity, resultType, urlBuilder);
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Performs POST or PUT operation and resumes an async response with the entity object associated with the operation result
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the observable
     * @param entity        The entity to create
     * @param urlBuilder    URL builder for resource
     * @param <T>           The type of the resource
     */
    protected <T, R extends Identified> void executeApplyAndResumeSingle(AsyncResponse asyncResponse,
        Function<T, Single<R>> operation, T entity, ResultType resultType, UriBuilder urlBuilder) {
        // Any exception thrown synchronously by apply propagates to the caller, which must resume
        // the response itself.
        Single<R> single = operation.apply(entity);
        single.compose(applySchedulersToSingle()).subscribe(postedEntity -> {
            // Stays null for an unexpected result type
            Object objectToReturn = null;
            switch (resultType) {
                case IDENTIFIER:
                    Identifier id = new IdentifierBuilder().id(postedEntity.getId()).build();
                    objectToReturn = id;
                    break;
                case FULL:
                    objectToReturn = postedEntity;
                    break;
                default:
                    // With an unknown result type objectToReturn stays null, and
                    // resumeWithResourceCreated then fails its not-null assertion.
                    logger.error("Unexpected ResultType enumeration: {}", resultType);
                    break;
            }
            // The id is escaped as one path segment, so an id such as "a/b" becomes "a%2Fb" and
            // cannot add path levels. The builder passed in is modified by path.
            resumeWithResourceCreated(asyncResponse,
                urlBuilder.path(UrlEscapers.urlPathSegmentEscaper().escape(postedEntity.getId())).build(), objectToReturn);
        }, throwable -> resumeWithThrowable(asyncResponse, throwable));
    }

    /**
     * Performs DELETE operation and resumes an async response with no content.
     *
     * @param asyncResponse JAX-RS async response
     * @param operation     Operation that returns the completable
     * @param id            The id of the resource
     */
    protected void executeDeleteAndResume(AsyncResponse asyncResponse, Function<String, Completable> operation,
        String id) {
        try {
            Completable completable = operation.apply(id);
            completable.compose(applySchedulersToCompletable()).subscribe(() -> resumeWithNoContent(asyncResponse),
                throwable -> resumeWithThrowable(asyncResponse, throwable));
        } catch (Exception e) {
            resumeWithThrowable(asyncResponse, e);
        }
    }

    /**
     * Resumes an async response with an status, location and entity.
     *
     * @param asyncResponse JAX-RS async response
     * @param statusCode    HTTP status code
     * @param id            The id of the resource
     * @param entity        The resource
     * @param urlBuilder    URL builder for resource
     * @param <T>           Entity type
     */
    protected <T extends Identified> void resumeWithStatusAndLocationAndEntity(@Nonnull AsyncResponse asyncResponse,
        int statusCode, @Nonnull String id, @Nonnull T entity, @Nonnull UriBuilder urlBuilder) {
        // A null id fails here with NullPointerException before the URI is built.
        URI location = urlBuilder.path(UrlEscapers.urlPathSegmentEscaper().escape(Objects.requireNonNull(id))).build();
        Response response = Response.status(statusCode).location(location).entity(entity).build();
        resume(asyncResponse, response);
    }

    /**
     * Validates that the posted entity is not null and, unless allowed, that it does not contain an id. If the entity
     * does not match the requirements a service exception is thrown.
     *
     * @param entity        The entity to validate
     * @param allowEntityId Is the entity allowed to have an ID?
     */
    protected <T extends Identified> void validatePostedEntity(T entity, boolean allowEntityId) {
        if (entity == null) {
            throw new ServiceException(ServiceExceptionCode.NULL_ENTITY, ERROR_ENTITY_IS_NULL);
        }
        // Blank ids, such as "" or whitespace only, count as no id and are accepted.
        if (!allowEntityId && (!StringUtils.isBlank(entity.getId()))) {
            throw new ServiceException(ServiceExceptionCode.ENTITY_ID_NOT_ALLOWED, ERROR_ENTITY_INCLUDES_ID);
        }
    }

    /*================================================================================================================*
     * Utility methods                                                                                                *
     *================================================================================================================*/

    /**
     * Transformer to swap from computation thread pool to IO thread pool. The response should not be written out in
     * a computation thread.
     *
     * @param <T> Type of the value
     * @return Transformer
     */
    protected <T> Single.Transformer<T, T> applySchedulersToSingle() {
        // Work is subscribed on the computation pool and results are delivered on the IO pool, so
        // the blocking resume never runs on a computation thread.
        return single -> single.subscribeOn(serviceSchedulers.getComputationScheduler())
            .observeOn(serviceSchedulers.getIoScheduler());
    }

    /**
     * Transformer to swap from computation thread pool to IO thread pool. The response should not be written out in
     * a computation thread.
     *
     * @param <T> Type of the value
     * @return Transformer
     */
    protected <T> Observable.Transformer<T, T> applySchedulersToObservable() {
        return observable ->
            observable.subscribeOn(serviceSchedulers.getComputationScheduler())
                .observeOn(serviceSchedulers.getIoScheduler());
    }

    /**
     * Transformer to swap from computation thread pool to IO thread pool. The response should not be written out in
     * a computation thread.
     *
     * @return Transformer
     */
    protected Completable.Transformer applySchedulersToCompletable() {
        return completable ->
            completable.subscribeOn(serviceSchedulers.getComputationScheduler())
                .observeOn(serviceSchedulers.getIoScheduler());
    }
}
