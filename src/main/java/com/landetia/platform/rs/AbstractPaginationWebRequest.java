package com.landetia.platform.rs;

import com.landetia.platform.data.pagination.request.PaginationRequest;

import java.util.Collections;
import java.util.Optional;

import javax.ws.rs.QueryParam;

/**
 * Limit is read lazily: the raw query string is parsed into limit only when normalize runs,
 * triggered through validate.
 */
public abstract class AbstractPaginationWebRequest extends ExpandableWebRequest {

    @QueryParam("limit")
    private String limitQueryParamValue; // null/empty string or integer
    private Optional<Integer> limit = Optional.empty();

    public AbstractPaginationWebRequest() {
        // Default constructor
        super();
    }

    /**
     * Builds a request from code rather than from a query string; a limit below 1 throws before
     * the object is usable.
     */
    public AbstractPaginationWebRequest(int limit) {
        super(Collections.emptyList());
        setLimit(limit);
        // Marking normalized stops a later normalize from overwriting the supplied limit with the
        // unset query parameter.
        setNormalized(); // Skip reading query params, using already supplied values
    }

    /**
     * Return the limit given. If none, defaultLimit is returned
     *
     * @param defaultLimit Default limit to use
     * @return Limit for the request
     */
    public int getLimit(int defaultLimit) {
        // Must run before reading limit so a query-string value is parsed first; otherwise the
        // default would always be returned.
        validate();
        return limit.orElse(defaultLimit);
    }

    @Override
    protected void normalize() {
        // Order matters only for exceptions: a bad expand value fails before the limit is parsed.
        super.normalize(); // Normalize the expandable part first
        // From query string you cannot get an integer, only a string
        Optional<Integer> queryParamLimit = asOptionalInt(limitQueryParamValue);
        // An absent or empty parameter leaves limit empty, so getLimit falls back to its default.
        if (queryParamLimit.isPresent()) {
            setLimit(queryParamLimit.get());
        }
    }

    @Override
    public String toString() {
        return "AbstractPaginationWebRequest{" + "limitQueryParamValue=" + limitQueryParamValue +
                ", limit=" + limit + '}';
    }

    public abstract PaginationRequest paginationRequest(int limit);

    private void setLimit(int limit) {
        // Zero and negative limits are rejected, including values parsed from the query string, so
        // a request like limit=0 fails during validation.
        if (limit < 1) {
            throw new IllegalArgumentException("Pagination request limit should be >= 1, was " + limit + ".");
        }
        this.limit = Optional.of(limit);
    }

}
