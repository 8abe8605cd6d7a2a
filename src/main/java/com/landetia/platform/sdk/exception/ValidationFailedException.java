/*
 * Unchecked exception built from a ServiceError, copying its message, status, code and error list
 * so callers can inspect them. Equality and hashing use the status, code and errors, but not the
 * message.
 */
package com.landetia.platform.sdk.exception;

import com.landetia.platform.sdk.ServiceErrorInfo;
import com.landetia.platform.sdk.internal.ServiceError;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ValidationFailedException extends RuntimeException {

  private final int status;
  private final String code;
  private final List<ServiceErrorInfo> errors;

  public ValidationFailedException(ServiceError error) {
    super(error.getMessage());
    this.status = error.getStatus();
    this.code = error.getCode();
    this.errors = error.getErrors();
  }

  public int getStatus() {
    return status;
  }

  public String getCode() {
    return code;
  }

  public List<ServiceErrorInfo> getErrors() {
    // Wraps the stored list in a read-only view on each call, so callers cannot change the errors
    // held by the exception.
    return Collections.unmodifiableList(errors);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(getMessage());
    builder.append(": Status = ");
    builder.append(status);
    builder.append(", errors = ");
    // The errors list cannot be null here, because ServiceError replaces a null list with an empty
    // one.
    builder.append(errors.toString());
    return builder.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ValidationFailedException that = (ValidationFailedException) o;

    // Two exceptions that differ only in their message compare equal.
    return status == that.status
        && Objects.equals(code, that.code)
        && Objects.equals(errors, that.errors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, code, errors);
  }
}
