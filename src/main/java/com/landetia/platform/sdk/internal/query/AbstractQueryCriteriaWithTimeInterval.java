/*
 * Adds an optional start and end instant, a state string and a sort direction to the shared query
 * state. Besides the fluent setters, url resets these fields and refills them from the query
 * string of a given URL, so a criteria object can be rebuilt from a link. checkAndAddHttpCriteria
 * adds each non-null field after the base parameters.
 */
package com.landetia.platform.sdk.internal.query;

import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.query.QueryCriteriaWithTimeInterval;
import com.landetia.platform.sdk.util.UrlUtils;

import java.net.URL;
import java.time.Instant;

/**
 * Provides an implementation for the time interval related {@link QueryCriteria} methods.
 */
public abstract class AbstractQueryCriteriaWithTimeInterval<T extends QueryCriteriaWithTimeInterval<T>>
    extends AbstractQueryCriteria<T>
    implements QueryCriteriaWithTimeInterval<T> {
  
  /**
   * A null field means the matching parameter is left out of the request.
   */
  protected Instant startFrom;
  protected Instant endTo;
  protected String state;
  protected Boolean isAscending;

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
  public T isAscending(boolean isAscending) {
    this.isAscending = isAscending;
    return self();
  }


  @Override
  public T url(URL url) {
    // The reset comes first so that parameters absent from the URL do not keep values from earlier
    // calls. Criteria and expand fields are not reset.
    setup();
    String limitString = UrlUtils.getQueryParameter(url, "limit");
    if ( limitString != null ) {
      // A non-numeric limit throws NumberFormatException. Start and end must be ISO-8601 instants,
      // or Instant.parse throws DateTimeParseException.
      int limit = Integer.parseInt(limitString);
      limitTo(limit);
    }
    
    String startString = UrlUtils.getQueryParameter(url, "start");
    if ( startString != null ) {
      startFrom(Instant.parse(startString));
    }
    
    String endString = UrlUtils.getQueryParameter(url, "end");
    if ( endString != null ) {
      endTo(Instant.parse(endString));
    }
    
    String ascendingString = UrlUtils.getQueryParameter(url, "ascending");
    if ( ascendingString != null ) {
      // Boolean.parseBoolean turns any value other than a case-insensitive "true" into false.
      isAscending(Boolean.parseBoolean(ascendingString));
    }
    
    // The assignment is direct, so a URL without a state parameter clears any earlier state.
    state = UrlUtils.getQueryParameter(url, "state");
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
  public Boolean getIsAscending() {
    return isAscending;
  }

  @Override
  protected HttpRequestBuilder checkAndAddHttpCriteria(HttpRequestBuilder originalBuilder) {
    this.validate();
    HttpRequestBuilder builder = super.checkAndAddHttpCriteria(originalBuilder);
    if (startFrom != null) {
      builder.putQueryParameter("start", startFrom.toString());
    }

    if (endTo != null) {
      builder.putQueryParameter("end", endTo.toString());
    }

    if (state != null) {
      builder.putQueryParameter("state", state);
    }
    
    if (isAscending != null) {
      builder.putQueryParameter("ascending", isAscending.toString());
    }
    
    
    return builder;
  }

  private void setup() {
    // The limit field is cleared directly because limitTo takes an int and cannot accept null.
    limit = null;
    startFrom(null);
    endTo(null);
    state = null;
    isAscending = null;
  }
  
}
