package com.landetia.platform.sdk.http;

/**
 * HTTP request methods used by the SDK.
 */
public enum HttpMethod {
  GET,
  POST,
  PUT;

  /**
   * Returns the method with the given name, for example "GET", ignoring case.
   *
   * @throws IllegalArgumentException if the name is no HTTP method
   */
  public static HttpMethod from(String method) {
    for (HttpMethod httpMethod : values()) {
      // equalsIgnoreCase returns false for null, so a null name falls through to the
      // IllegalArgumentException rather than a NullPointerException.
      if (httpMethod.name().equalsIgnoreCase(method)) {
        return httpMethod;
      }
    }
    throw new IllegalArgumentException("Unknown HTTP method: " + method);
  }
}
