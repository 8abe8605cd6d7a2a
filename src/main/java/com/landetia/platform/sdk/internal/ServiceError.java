/*
 * Immutable error description holding a message, an HTTP status, a code and a list of detail
 * entries. The constructor copies the list, so later changes made by the caller do not reach this
 * object, and it turns a null list into an empty one. toString(boolean, boolean) builds a readable
 * summary that can include the status and the errors; the plain toString includes both.
 */
package com.landetia.platform.sdk.internal;

import com.landetia.platform.sdk.ServiceErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO class for the API used to transfer data for errors.
 */
public final class ServiceError {

  private final String message;
  private final int status;
  private final String code;
  private final List<ServiceErrorInfo> errors;

  /**
   * Gives an instance with no message, code or errors and a status of 0, which toString(boolean,
   * boolean) leaves out.
   */
  private ServiceError() {
    this(null, 0, null, null);
  }

  /**
   * Create new instance of {@code ServiceError} with given values.
   *
   * @param message Error message
   * @param status  HTTP status
   * @param code    Error code
   * @param errors  List of corresponding errors
   */
  public ServiceError(String message, int status, String code, List<ServiceErrorInfo> errors) {
    this.message = message;
    this.status = status;
    this.code = code;
    if (errors == null) {
      this.errors = Collections.emptyList();
    } else {
      this.errors = Collections.unmodifiableList(new ArrayList<>(errors));
    }
  }

  public String getMessage() {
    return this.message;
  }

  public int getStatus() {
    return this.status;
  }

  public String getCode() {
    return this.code;
  }

  public List<ServiceErrorInfo> getErrors() {
    return Collections.unmodifiableList(this.errors);
  }

  /**
   * Each part is added only when present, and an empty message or code is skipped.
   */
  public String toString(boolean withStatus, boolean withErrors) {
    StringBuilder builder = new StringBuilder();

    if (this.message != null && !this.message.isEmpty()) {
      builder.append(this.message);
      builder.append(": ");
    }

    if (withStatus && this.status > 0) {
      builder.append(this.getStatus());
      builder.append(" - ");
    }

    if (this.code != null && !this.code.isEmpty()) {
      builder.append(this.getCode());
    }

    // For example, message "Bad input", status 400, code "E1" and one error give "Bad input: 400 -
    // E1, errors: [...]". When nothing came before, the text starts with "Errors: ".
    if (withErrors && !this.errors.isEmpty()) {
      if (builder.length() == 0) {
        builder.append("Errors: ");
      } else {
        builder.append(", errors: ");
      }
      builder.append(this.errors.toString());
    }

    return builder.toString();
  }

  @Override
  public String toString() {
    return this.toString(true, true);
  }
}
