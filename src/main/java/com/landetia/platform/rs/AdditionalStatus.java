/*
 * Supplies an HTTP status that Response.Status lacks, as a Response.StatusType enum that can be
 * passed wherever JAX-RS accepts a status type.
 */
package com.landetia.platform.rs;

import javax.ws.rs.core.Response;

/**
 * Additional HTTP status codes not included in Response.Status.
 */
public enum AdditionalStatus implements Response.StatusType {

    TOO_MANY_REQUESTS(429, "Too Many Requests");

    private final int code;
    private final String reason;

    private AdditionalStatus(int statusCode, String reasonPhrase) {
        this.code = statusCode;
        this.reason = reasonPhrase;
    }

    @Override
    public int getStatusCode() {
        return code;
    }

    @Override
    public Response.Status.Family getFamily() {
        // familyOf works from the code's hundreds digit, so 429 maps to CLIENT_ERROR.
        return Response.Status.Family.familyOf(code);
    }

    @Override
    public String getReasonPhrase() {
        return reason;
    }
}
