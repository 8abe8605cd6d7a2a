/*
 * Adds an offset to the shared query state for offset-based paging. validate rejects a negative
 * offset. The offset is sent as the "offset" query parameter after the base parameters.
 */
package com.landetia.platform.sdk.internal.query;

import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.query.QueryOffsetCriteria;

/**
 * Partial implementation of the {@link QueryOffsetCriteria}.
 */
public abstract class AbstractQueryOffsetCriteria<T extends QueryOffsetCriteria<T>>
    extends AbstractQueryCriteria<T>
    implements QueryOffsetCriteria<T> {

  protected Integer offset;

  @Override
  public T offsetBy(int offset) {
    this.offset = offset;
    return self();
  }

  @Override
  public int getOffset() {
    // Before offsetBy no offset is sent, so the service starts from the first item.
    return offset == null ? 0 : offset;
  }

  @Override
  public void validate() {
    super.validate();
    // Zero is allowed and only negatives are rejected. An unset offset skips the check.
    if (offset != null && offset < 0) {
      throw new IllegalArgumentException("Offset should be >= 0, it was " + offset + ".");
    }
  }

  @Override
  protected HttpRequestBuilder checkAndAddHttpCriteria(HttpRequestBuilder originalBuilder) {
    this.validate();
    HttpRequestBuilder builder = super.checkAndAddHttpCriteria(originalBuilder);

    // Only an explicit offset is sent. The 0 that getOffset reports is never written.
    if (offset != null) {
      builder.putQueryParameter("offset", offset.toString());
    }
    return builder;
  }
}
