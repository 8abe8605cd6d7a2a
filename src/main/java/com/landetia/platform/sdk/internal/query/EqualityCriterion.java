/*
 * Keeps a field and a value fixed at construction and exposes them through the Criterion getters;
 * equals and hashCode both use field and value, so criteria with the same field and an equal value
 * count as duplicates in sets and maps.
 */
package com.landetia.platform.sdk.internal.query;

import com.landetia.platform.sdk.query.Criterion;

import java.util.Objects;

/**
 * A criterion that a field equals a value; it is sent as the query parameter {@code field=value}.
 */
public final class EqualityCriterion implements Criterion {

  private final String field;
  private final Object value;

  public EqualityCriterion(String field, Object value) {
    this.field = field;
    this.value = value;
  }

  @Override
  public String getField() {
    return field;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String getValueAsString() {
    // A null value gives null here, not the text "null".
    return value == null ? null : value.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EqualityCriterion that = (EqualityCriterion) o;
    return Objects.equals(field, that.field) && Objects.equals(value, that.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(field, value);
  }
}
