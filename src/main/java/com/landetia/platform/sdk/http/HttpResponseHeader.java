package com.landetia.platform.sdk.http;

/**
 * HTTP response headers read by the SDK.
 */
public enum HttpResponseHeader {
  LINK("Link"),
  /**
   * name() gives TOTAL_COUNT, while toString() gives the header as it is read from the response.
   */
  TOTAL_COUNT("X-Total-Count");

  private final String name;

  HttpResponseHeader(String name) {
    this.name = name;
  }

  /**
   * Returns the header name as written in the response, for example "X-Total-Count".
   */
  @Override
  public String toString() {
    return this.name;
  }
}
