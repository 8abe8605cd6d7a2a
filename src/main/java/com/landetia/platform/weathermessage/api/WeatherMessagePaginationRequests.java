package com.landetia.platform.weathermessage.api;

public final class WeatherMessagePaginationRequests {

  /**
   * Uses offset 0 and limit 200; a null filter fails in the builder.
   */
  public static WeatherMessagePaginationRequest createRequest(WeatherMessageFilter filter) {

    return new WeatherMessagePaginationRequestBuilder()
        .filter(filter)
        .build();
  }

  /**
   * Offset and limit are checked at build, so a negative offset or a limit under 1 throws
   * IllegalArgumentException.
   */
  public static WeatherMessagePaginationRequest createRequest(
      WeatherMessageFilter filter, int offset, int limit) {

    return new WeatherMessagePaginationRequestBuilder()
        .filter(filter)
        .offset(offset)
        .limit(limit)
        .build();
  }

  /**
   * @param queryCriteria the criteria to wrap in a filter
   * @return a new pagination request with the given query criteria and default offset and limit
   */
  public static WeatherMessagePaginationRequest createRequest(
      WeatherMessageQueryCriteria queryCriteria) {

    // The filter holds only the given criteria, so other filter settings keep the builder's
    // defaults.
    WeatherMessageFilter filter =
        new WeatherMessageFilterBuilder().queryCriteria(queryCriteria).build();

    return createRequest(filter);
  }

  private WeatherMessagePaginationRequests() {
  }

}
