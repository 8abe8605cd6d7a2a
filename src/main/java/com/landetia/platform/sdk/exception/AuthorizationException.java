package com.landetia.platform.sdk.exception;

/**
 * Runtime exception to represent an authorization error response from the server.
 */
public class AuthorizationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public AuthorizationException(String message) {
    // Carries only a message; no status code or cause is kept.
    super(message);
  }
}
