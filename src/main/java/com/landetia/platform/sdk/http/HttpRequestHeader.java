package com.landetia.platform.sdk.http;

/**
 * HTTP request headers set by the SDK.
 */
public enum HttpRequestHeader {
  /**
   * The constant name differs from the header text, so write the request with toString(), not
   * name().
   */
  AUTHORIZATION("Authorization");

  private final String name;

  HttpRequestHeader(String name) {
    this.name = name;
  }

  /**
   * Returns the header name as written in the request, for example "Authorization".
   */
  @Override
  public String toString() {
    return this.name;
  }
}
