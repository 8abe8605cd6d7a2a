/*
 * Holds the query state shared by fluent query builders (page limit, fields to expand and
 * arbitrary criteria) and turns it into HTTP query parameters. Setters record a value and return
 * self(), so chained calls keep the subclass type. toHttpGetRequest and toHttpPostRequest both run
 * checkAndAddHttpCriteria, which validates first and then writes the parameters. Subclasses
 * override validate and checkAndAddHttpCriteria to add their own checks and parameters, calling
 * super so the base parameters are kept.
 */
package com.landetia.platform.sdk.internal.query;

import com.landetia.platform.sdk.http.HttpMethod;
import com.landetia.platform.sdk.http.HttpRequest;
import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.query.Criterion;
import com.landetia.platform.sdk.query.QueryCriteria;
import com.landetia.platform.sdk.util.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides an implementation for the common {@link QueryCriteria} methods.
 */
public abstract class AbstractQueryCriteria<T extends QueryCriteria<T>>
    implements QueryCriteria<T> {

  protected static final String EXPAND_ALL = "all";

  protected Integer limit;

  /**
   * These sets drop duplicates and iterate in hash order, so the order of criteria and of names in
   * the expand list is not fixed.
   */
  protected final Set<String> fieldsToExpand = new HashSet<>();
  protected final Set<Criterion> criterionEntries = new HashSet<>();

  @SuppressWarnings("unchecked")
  @Override
  public T limitTo(int limit) {
    this.limit = limit;
    return self();
  }

  @Override
  public int getLimit() {
    // Before limitTo no limit is sent, so the service applies its default page size.
    return limit == null ? Page.DEFAULT_LIMIT : limit;
  }

  @Override
  public void validate() {
    if (limit != null && limit <= 0) {
      throw new IllegalArgumentException("Limit should be > 0, it was " + limit + ".");
    }
  }

  public T add(Criterion criterion) {
    criterionEntries.add(criterion);
    return self();
  }

  @SuppressWarnings("unchecked")
  public T expand(String field) {
    // "all" replaces any specific fields, and a specific field added after "all" removes it. For
    // example, expand("a") then expand("all") gives {all}, and a further expand("b") gives {b}.
    if (EXPAND_ALL.equals(field)) {
      fieldsToExpand.clear();
    } else if (fieldsToExpand.contains(EXPAND_ALL)) {
      fieldsToExpand.remove(EXPAND_ALL);
    }
    fieldsToExpand.add(field);
    return self();
  }

  protected HttpRequestBuilder checkAndAddHttpCriteria(HttpRequestBuilder builder) {
    validate();
    if (!criterionEntries.isEmpty()) {
      for (Criterion criterion : criterionEntries) {
        builder.putQueryParameter(criterion.getField(), criterion.getValueAsString());
      }
    }

    // Only an explicit limit is sent. The default that getLimit reports is never written as a
    // parameter.
    if (limit != null) {
      builder.putQueryParameter("limit", limit.toString());
    }

    if (!fieldsToExpand.isEmpty()) {
      String expandParameter = StringUtils.toDelimitedString(fieldsToExpand);
      builder.putQueryParameter("expand", expandParameter);
    }
    return builder;
  }

  public HttpRequest toHttpGetRequest() {
    HttpRequestBuilder builder = new HttpRequestBuilder();
    builder.method(HttpMethod.GET);
    builder = checkAndAddHttpCriteria(builder);

    return doBuild(builder);
  }
  
  /**
   * Builds a full GET request just to read its parameters, so validation errors surface here as
   * well.
   */
  public Map<String,String> getQueryParameters() {
    return toHttpGetRequest().getQueryParameters();
  }



  public HttpRequest toHttpPostRequest() {
    HttpRequestBuilder builder = new HttpRequestBuilder();
    builder.method(HttpMethod.POST);
    builder = checkAndAddHttpCriteria(builder);

    return doBuild(builder);
  }

  /**
   * Hook that lets subclasses change how the final request is built from the filled builder.
   */
  protected HttpRequest doBuild(HttpRequestBuilder builder) {
    return builder.build();
  }

  protected abstract T self();

}
