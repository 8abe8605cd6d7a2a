/*
 * Value type that pairs an event code with an event type, filled by Jackson through its fields and
 * compared on both fields.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Objects;

/**
 * Default implementation for {@code TriggerOutputEvent}: the code and the type of an event a
 * trigger may output.
 */
@JsonRootName(TriggerOutputEvent.ROOT_NAME)
public class TriggerOutputEventImpl implements TriggerOutputEvent {

  /**
   * Annotating the fields lets Jackson set them after the no-argument constructor runs, since the
   * class has no setters.
   */
  @JsonProperty(TriggerOutputEvent.FIELD_NAME_CODE)
  private String code;

  @JsonProperty(TriggerOutputEvent.FIELD_NAME_TYPE)
  private String type;

  /**
   * Used for JSON deserialization.
   */
  public TriggerOutputEventImpl() {
  }

  public TriggerOutputEventImpl(String code, String type) {
    this.code = code;
    this.type = type;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.code, this.type);
  }

  /**
   * getClass is used instead of instanceof, so a subclass instance never equals this one even with
   * the same code and type; two null fields compare equal.
   */
  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }

    final TriggerOutputEventImpl other = (TriggerOutputEventImpl) obj;

    return Objects.equals(this.code, other.code)
        && Objects.equals(this.type, other.type);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + '{'
        + "code = " + code
        + ", type = " + type
        + '}';
  }
}
