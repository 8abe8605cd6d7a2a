package com.landetia.platform.rs;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URI;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;

/**
 * Request filter that rejects requests with over-long request URIs (for example because too many
 * resource IDs have been put into one request to process in bulk).
 */
public class RequestLengthLimitingFilter implements ContainerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final int maxRequestUriLength;

    /**
     * Constructor.
     * @param maxRequestUriLength what is the maximum length of accepted request URI
     */
    public RequestLengthLimitingFilter(int maxRequestUriLength) {
        this.maxRequestUriLength = maxRequestUriLength;
    }

    /**
     * Aborts the request with status 414 if its URI is longer than the configured maximum.
     * @param requestContext Jersey  request context
     */
    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        URI requestUri = requestContext.getUriInfo().getRequestUri();
        log.trace("Received request to {}", requestUri);
        // Length is measured on the ASCII form, where non-ASCII characters are percent-encoded.
        // Example: one "é" counts as 6 characters ("%C3%A9").
        if (requestUri.toASCIIString().length() > maxRequestUriLength) {
            // Logged at error level, and the full over-long URI is written into the log.
            log.error("Rejecting request to {} because it is longer than {}", requestUri, maxRequestUriLength);
            // Aborting stops the request before it reaches any resource method and answers it with
            // status 414.
            requestContext.abortWith(Responses.createResponseBuilderFromStatusAndMessage(Response.Status.REQUEST_URI_TOO_LONG, "Request URI too long").build());
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestLengthLimitingFilter{");
        sb.append("maxRequestUriLength=").append(maxRequestUriLength);
        sb.append('}');
        return sb.toString();
    }

}
