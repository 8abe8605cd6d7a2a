/*
 * Common contract for source group events, which are read from JSON polymorphically by their type
 * property. Each variant carries a group id and a namespace that defaults to "default". The
 * builders' build() calls check(), which runs the shared validator and turns the first failure
 * into an IllegalStateException.
 */
package com.landetia.platform.sourcegroup.service.api.event;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.collect.Iterables;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import javax.annotation.Nonnull;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.immutables.value.Value;

/**
 * With EXISTING_PROPERTY, Jackson takes the subtype name from the serialized type field that each
 * subtype's getType writes. With visible=false, that field is kept from the builders, which have
 * no type setter.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = false)
@JsonSubTypes(
    {
        @JsonSubTypes.Type(value = SourceGroupCreatedEvent.class, name = "CREATED"),
        @JsonSubTypes.Type(value = SourceGroupDeletedEvent.class, name = "DELETED"),
        @JsonSubTypes.Type(value = SourceGroupUpdatedEvent.class, name = "UPDATED")
    }
)
public interface SourceGroupEvent {

  /**
   * @return the type of event
   */
  @Nonnull
  @NotEmpty
  @JsonProperty("type")
  @Value.Derived
  String getType();

  /**
   * @return the id of the sourcegroup
   */
  @NotEmpty
  @Size(max = 64)
  String getGroupId();

  /**
   * This attribute is part of the {@code SourceGroupEvent} interface.
   * By default namespace is {@code default}.
   *
   * @return the namespace of the source group
   */
  @NotNull
  @NotEmpty
  @Size(max = 255)
  @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _")
  @Value.Default
  default String getNamespace() {
    // Used only when the builder's namespace was never set.
    return "default";
  }

  @Value.Check
  default void check() {
    ValidationResponse response = SourceGroupEventValidator.getInstance().validate((this));
    if (!response.isValid()) {

      // Only the first failing field is reported, and any later violations are dropped.
      String errorField = Iterables.getFirst(response, null);
      if(errorField != null){
        throw new IllegalStateException(response.getFieldMessage(errorField));
      } else {
        throw new IllegalStateException("Invalid SourceGroupEvent");
      }

    }

  }

}
