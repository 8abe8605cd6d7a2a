package com.landetia.platform.rs;

import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequestBuilder;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

/**
 * Specialization of AbstractPaginationWebRequest to offset-based pagination.
 * @param <T> the type of resource to query
 */
public class OffsetPaginationWebRequest<T> extends AbstractPaginationWebRequest {

    private static final int DEFAULT_OFFSET = 0;

    /**
     * The raw string is kept, and it is parsed in normalize() by asInt with DEFAULT_OFFSET as the
     * fallback.
     */
    @QueryParam("offset")
    @DefaultValue("" + DEFAULT_OFFSET)
    private String offsetQueryParamValue;
    private int offset;

    /**
     * Default constructor.
     */
    public OffsetPaginationWebRequest() {
    }

    /**
     * Constructor.
     * @param offset offset of the first item
     * @param limit maximum number of items
     */
    public OffsetPaginationWebRequest(int offset, int limit) {
        super(limit);

        // Validation runs before the assignment, so a negative offset never becomes part of the
        // state.
        validateOffset(offset);
        this.offset = offset;
        // The values passed in are already final, so the query-parameter parsing step is skipped
        // for this request.
        setNormalized();
    }

    /**
     * Get the offset parameter
     * @return integer offset
     */
    public int getOffset() {
        // validate() runs before the read, so a request built from query parameters has its offset
        // parsed first.
        validate();
        return offset;
    }

    @Override
    protected void normalize() {
        super.normalize();
        // super.normalize() runs first, so the limit is handled before the offset.
        this.offset = asInt(offsetQueryParamValue, DEFAULT_OFFSET);
        // A negative offset from the query surfaces as IllegalArgumentException, which Responses
        // maps to 400.
        validateOffset(offset);
    }

    private static void validateOffset(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("Pagination request offset should be >= 0 , was " + offset + ".");
        }
    }

    @Override
    public String toString() {
        return "OffsetPaginationWebRequest{" +
                "offsetQueryParamValue=" + offsetQueryParamValue +
                ", offset=" + offset +
                ", abstractPaginationWebRequest=" + super.toString() +
                '}';
    }

    /**
     * Returns an offset-based pagination request corresponding to the state of this
     * query. The offset value is not bounded by maximum value.
     * @param defaultPageLimit default limit of items in page, which is set in pagination configuration.
     * @return The offset-based request ready to be sent to resource
     */
    @Override
    public OffsetPaginationRequest<T> paginationRequest(int defaultPageLimit) {
        // Only the lower bound is checked; any non-negative offset is passed on without an upper
        // cap.
        validate();
        OffsetPaginationRequestBuilder<T> builder = new OffsetPaginationRequestBuilder<>();
        return builder.offset(offset).limit(getLimit(defaultPageLimit)).expansionParameters(getExpandedFields()).build();
    }

}
