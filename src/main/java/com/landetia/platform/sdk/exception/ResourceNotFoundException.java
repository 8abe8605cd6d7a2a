package com.landetia.platform.sdk.exception;

/**
 * Runtime exception to represent a resource not found response from the server.
 */
public class ResourceNotFoundException extends RuntimeException {
  /**
   * Carries only a message from the server response.
   */
  public ResourceNotFoundException(String message) {
    super(message);
  }
}
