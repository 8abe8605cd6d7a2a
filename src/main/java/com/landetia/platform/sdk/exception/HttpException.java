package com.landetia.platform.sdk.exception;

/**
 * Runtime exception for an HTTP error response that has no more specific SDK exception, for
 * example 502 Bad Gateway or 504 Gateway Timeout.
 */
public class HttpException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final int statusCode;

  /**
   * The status code is stored as given with no range check, so any int is accepted, including
   * codes outside the error range.
   */
  public HttpException(String message, int statusCode) {
    super(message);
    this.statusCode = statusCode;
  }

  /**
   * @return the HTTP status code of the response
   */
  public int getStatusCode() {
    return statusCode;
  }
}
