/*
 * Combines offset paging with a time window whose start is required and whose end is optional.
 * validate rejects a missing start. checkAndAddHttpCriteria always writes the start, and writes
 * the end only when it is not before the start, so an inverted window fails while the request is
 * being built.
 */
package com.landetia.platform.sdk.internal.query;

import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.query.QueryOffsetCriteriaWithTimeInterval;

import java.time.Instant;

/**
 * Provides an implementation for the time interval related
 * {@link QueryOffsetCriteriaWithTimeInterval} methods.
 */
public abstract class AbstractQueryOffsetCriteriaWithTimeInterval<T extends QueryOffsetCriteriaWithTimeInterval<T>>
    extends AbstractQueryOffsetCriteria<T>
    implements QueryOffsetCriteriaWithTimeInterval<T> {

  protected Instant startFrom;
  protected Instant endTo;


  @Override
  public T startFrom(Instant from) {
    this.startFrom = from;
    return self();
  }

  @Override
  public T endTo(Instant to) {
    this.endTo = to;
    return self();
  }

  @Override
  public Instant getStartFrom() {
    return startFrom;
  }

  @Override
  public Instant getEndTo() {
    return endTo;
  }

  @Override
  public void validate() {
    super.validate();
    // Because validate runs during request building, criteria without a start fail in
    // toHttpGetRequest, toHttpPostRequest and getQueryParameters.
    if (startFrom == null) {
      throw new IllegalArgumentException("Time interval queries should have the start time defined.");
    }
  }

  @Override
  protected HttpRequestBuilder checkAndAddHttpCriteria(HttpRequestBuilder originalBuilder) {
    this.validate();
    HttpRequestBuilder builder = super.checkAndAddHttpCriteria(originalBuilder);

    builder.putQueryParameter("start", startFrom.toString());

    if (endTo != null) {
      // Only a strictly earlier end is rejected, so equal start and end instants are accepted.
      if (endTo.isBefore(startFrom)) {
        throw new IllegalArgumentException("In time interval query"
            + " end time (" + endTo + ")"
            + " was before start time (" + startFrom + ").");
      } else {
        builder.putQueryParameter("end", endTo.toString());
      }
    }
    return builder;
  }
}
