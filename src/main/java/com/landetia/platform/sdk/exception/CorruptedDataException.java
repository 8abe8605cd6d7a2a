package com.landetia.platform.sdk.exception;

/**
 * Runtime exception thrown when the data being serialized or deserialized is corrupted,
 * for example, the data received from the server is not formatted correctly.
 */
public class CorruptedDataException extends RuntimeException {

  /**
   * The cause keeps the underlying parse failure reachable for callers and logs.
   */
  public CorruptedDataException(String message, Throwable cause) {
    super(message, cause);
  }

}
