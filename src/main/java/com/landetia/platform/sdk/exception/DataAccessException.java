package com.landetia.platform.sdk.exception;

/**
 * Generic runtime exception thrown for data access errors.
 */
public class DataAccessException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Generic fallback carrying only a message.
   */
  public DataAccessException(String message) {
    super(message);
  }
}
