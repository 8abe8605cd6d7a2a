package com.landetia.platform.sdk;

import java.util.Objects;

/**
 * One field error of a {@link com.landetia.platform.sdk.internal.ServiceError}: the name of the
 * invalid field and the code of the validation rule it broke.
 */
public final class ServiceErrorInfo {

  private final String field;
  private final String code;

  /**
   * Gives a no-argument constructor for reflective instantiation.
   */
  private ServiceErrorInfo() {
    // Both fields stay null unless they are set reflectively afterwards.
    this(null, null);
  }

  public ServiceErrorInfo(String field, String code) {
    this.field = field;
    this.code = code;
  }

  public String getField() {
    return field;
  }

  public String getCode() {
    return code;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceErrorInfo that = (ServiceErrorInfo) o;
    // Two instances with null fields are equal.
    return Objects.equals(field, that.field) && Objects.equals(code, that.code);
  }

  @Override
  public int hashCode() {
    return Objects.hash(field, code);
  }

  @Override
  public String toString() {
    // Example: "email: required". A missing field prints as "null".
    return field + ": " + code;
  }
}
