/*
 * Unchecked exception that carries a message and, through the second constructor, an underlying
 * cause.
 */
package com.landetia.platform.sdk.exception;

public class RetriesExceededException extends RuntimeException {
  public RetriesExceededException(String message) {
    super(message);
  }

  public RetriesExceededException(String message, Throwable rootCause) {
    super(message, rootCause);
  }
}
