package com.landetia.platform.sdk.exception;

/**
 * Runtime exception to represent an authentication error response from the server.
 */
public class AuthenticationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public AuthenticationException(String message) {
    // Carries only a message; no status code or cause is kept.
    super(message);
  }
}
