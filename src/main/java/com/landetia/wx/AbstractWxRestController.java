package com.landetia.wx;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.async.DeferredResult;

import rx.Observable;
import rx.Single;

/**
 * Base of the REST controllers of the web UI that answer from RxJava streams: the request thread is released and
 * the response is written when the stream ends. A resource that does not exist answers 404 Not Found, one the
 * application may not see 403 Forbidden, any other failure 500 Internal Server Error, each with the error message
 * as body.
 */
public abstract class AbstractWxRestController {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractWxRestController.class);

    /**
     * @return the result that gets the item of the single
     */
    protected <T> DeferredResult<T> singleToDeferredResult(final Single<T> single) {
        final DeferredResult<T> result = new DeferredResult<>();
        // Success writes the item as the body; an error becomes a status response built by
        // errorResponse.
        single.subscribe(result::setResult, error -> result.setErrorResult(errorResponse(error)));
        return result;
    }

    /**
     * @return the result that gets the list of all items of the observable
     */
    protected <T> DeferredResult<List<T>> observableWithItemsToDeferredResult(final Observable<T> observable) {
        final DeferredResult<List<T>> result = new DeferredResult<>();
        // toList emits only when the stream completes: an empty stream gives an empty list, and a
        // stream that never completes leaves the request open until the async timeout.
        observable.toList().subscribe(result::setResult, error -> result.setErrorResult(errorResponse(error)));
        return result;
    }

    private static ResponseEntity<String> errorResponse(final Throwable error) {
        final HttpStatus status;
        // Only these two expected failures are kept quiet; everything else is logged before
        // answering 500.
        if (error instanceof ResourceNotFoundException) {
            status = HttpStatus.NOT_FOUND;
        } else if (error instanceof VaiUnauthorizedException) {
            status = HttpStatus.FORBIDDEN;
        } else {
            LOG.warn("Request failed", error);
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        }
        // The body is the message of the error as thrown, and may be null.
        return ResponseEntity.status(status).body(error.getMessage());
    }
}
