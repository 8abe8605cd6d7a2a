package com.landetia.platform.sdk.exception;

/**
 * Runtime exception to represent an internal server error response from the server.
 */
public class InternalServerErrorException extends RuntimeException {
  /**
   * Carries only a message from the server response.
   */
  public InternalServerErrorException(String message) {
    super(message);
  }
}
