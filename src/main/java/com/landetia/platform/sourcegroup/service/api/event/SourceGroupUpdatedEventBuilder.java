package com.landetia.platform.sourcegroup.service.api.event;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 *  Builder for {@link SourceGroupUpdatedEvent} instances.
 */
@ParametersAreNonnullByDefault
@SuppressWarnings({"all"})
@javax.annotation.processing.Generated("org.immutables.processor.ProxyProcessor")
@NotThreadSafe
public final class SourceGroupUpdatedEventBuilder {
  private static final long INIT_BIT_VALID_FROM = 0x1L;
  private static final long INIT_BIT_GROUP_ID = 0x2L;
  private long initBits = 0x3L;

  private @Nullable Instant validFrom;
  private @Nullable @Size(max=64) String groupId;
  private @Nullable @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace;

  /**
   * Fill a builder with attribute values from the provided {@code SourceGroupUpdatedEvent} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final SourceGroupUpdatedEventBuilder from(SourceGroupUpdatedEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code SourceGroupEvent} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final SourceGroupUpdatedEventBuilder from(SourceGroupEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  private void from(Object object) {
    if (object instanceof SourceGroupUpdatedEvent) {
      SourceGroupUpdatedEvent instance = (SourceGroupUpdatedEvent) object;
      validFrom(instance.getValidFrom());
    }
    if (object instanceof SourceGroupEvent) {
      SourceGroupEvent instance = (SourceGroupEvent) object;
      namespace(instance.getNamespace());
      groupId(instance.getGroupId());
    }
  }

  /**
   * Initializes the value for the {@link SourceGroupUpdatedEvent#getValidFrom() validFrom} attribute.
   * @param validFrom The value for validFrom 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("validFrom")
  @CanIgnoreReturnValue 
  public final SourceGroupUpdatedEventBuilder validFrom(Instant validFrom) {
    this.validFrom = Objects.requireNonNull(validFrom, "validFrom");
    initBits &= ~INIT_BIT_VALID_FROM;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroupUpdatedEvent#getGroupId() groupId} attribute.
   * @param groupId The value for groupId 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("groupId")
  @CanIgnoreReturnValue 
  public final SourceGroupUpdatedEventBuilder groupId(@Size(max=64) String groupId) {
    this.groupId = Objects.requireNonNull(groupId, "groupId");
    initBits &= ~INIT_BIT_GROUP_ID;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroupUpdatedEvent#getNamespace() namespace} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link SourceGroupUpdatedEvent#getNamespace() namespace}.</em>
   * @param namespace The value for namespace 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("namespace")
  @CanIgnoreReturnValue 
  public final SourceGroupUpdatedEventBuilder namespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace) {
    this.namespace = Objects.requireNonNull(namespace, "namespace");
    return this;
  }

  /**
   * Builds a new {@link ImmutableSourceGroupUpdatedEvent ImmutableSourceGroupUpdatedEvent}.
   * @return An immutable instance of SourceGroupUpdatedEvent
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public SourceGroupUpdatedEvent build() {
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return ImmutableSourceGroupUpdatedEvent.validate(new ImmutableSourceGroupUpdatedEvent(this));
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_VALID_FROM) != 0) attributes.add("validFrom");
    if ((initBits & INIT_BIT_GROUP_ID) != 0) attributes.add("groupId");
    return "Cannot build SourceGroupUpdatedEvent, some of required attributes are not set " + attributes;
  }

  /**
   * Clear the builder (make it re-usable). Attributes are reset to their initial state. 
   * @return {@code this} builder for reuse
   */
  @CanIgnoreReturnValue 
  public SourceGroupUpdatedEventBuilder clear() {
    initBits = 0x3L;
    validFrom = null;
    groupId = null;
    namespace = null;
    return this;
  }

  /**
   * Immutable implementation of {@link SourceGroupUpdatedEvent}.
   * <p>
   * Use the static factory method to create immutable instances:
   * {@code ImmutableSourceGroupUpdatedEvent.copyOf()}.
   */
  @CheckReturnValue
  @Immutable
  @SuppressWarnings({"all"})
  static final class ImmutableSourceGroupUpdatedEvent implements SourceGroupUpdatedEvent, Serializable {
    private final Instant validFrom;
    private final @Size(max=64) String groupId;
    private final @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace;

    private ImmutableSourceGroupUpdatedEvent() {
      this.validFrom = null;
      this.groupId = null;
      this.namespace = null;
    }

    private ImmutableSourceGroupUpdatedEvent(SourceGroupUpdatedEventBuilder builder) {
      this.validFrom = builder.validFrom;
      this.groupId = builder.groupId;
      this.namespace = builder.namespace != null
          ? builder.namespace
          : Objects.requireNonNull(SourceGroupUpdatedEvent.super.getNamespace(), "namespace");
    }

    private ImmutableSourceGroupUpdatedEvent(
        Instant validFrom,
        @Size(max=64) String groupId,
        @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace) {
      this.validFrom = validFrom;
      this.groupId = groupId;
      this.namespace = namespace;
    }

    /**
     * The time when event became valid.
     * @return The value of the {@code validFrom} attribute
     */
    @JsonProperty("validFrom")
    @Override
    public Instant getValidFrom() {
      return validFrom;
    }

    /**
     * Unique ID of SourceGroup.
     * @return The value of the {@code groupId} attribute
     */
    @JsonProperty("groupId")
    @Override
    public @Size(max=64) String getGroupId() {
      return groupId;
    }

    /**
     * Namespace of SourceGroup.
     * @return The value of the {@code namespace} attribute
     */
    @JsonProperty("namespace")
    @Override
    public @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String getNamespace() {
      return namespace;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupUpdatedEvent#getValidFrom() validFrom} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for validFrom
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupUpdatedEvent withValidFrom(Instant value) {
      if (this.validFrom == value) return this;
      Instant newValue = Objects.requireNonNull(value, "validFrom");
      return validate(new ImmutableSourceGroupUpdatedEvent(newValue, this.groupId, this.namespace));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupUpdatedEvent#getGroupId() groupId} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for groupId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupUpdatedEvent withGroupId(@Size(max=64) String value) {
      if (this.groupId == value) return this;
      @Size(max=64) String newValue = Objects.requireNonNull(value, "groupId");
      return validate(new ImmutableSourceGroupUpdatedEvent(this.validFrom, newValue, this.namespace));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupUpdatedEvent#getNamespace() namespace} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for namespace
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupUpdatedEvent withNamespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String value) {
      if (this.namespace == value) return this;
      @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, - and _") String newValue = Objects.requireNonNull(value, "namespace");
      return validate(new ImmutableSourceGroupUpdatedEvent(this.validFrom, this.groupId, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableSourceGroupUpdatedEvent} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableSourceGroupUpdatedEvent
          && equalTo((ImmutableSourceGroupUpdatedEvent) another);
    }

    private boolean equalTo(ImmutableSourceGroupUpdatedEvent another) {
      return validFrom.equals(another.validFrom)
          && groupId.equals(another.groupId)
          && namespace.equals(another.namespace);
    }

    /**
     * Computes a hash code from attributes: {@code validFrom}, {@code groupId}, {@code namespace}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + validFrom.hashCode();
      h += (h << 5) + groupId.hashCode();
      h += (h << 5) + namespace.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code SourceGroupUpdatedEvent} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "SourceGroupUpdatedEvent{"
          + "validFrom=" + validFrom
          + ", groupId=" + groupId
          + ", namespace=" + namespace
          + "}";
    }

    private static ImmutableSourceGroupUpdatedEvent validate(ImmutableSourceGroupUpdatedEvent instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link SourceGroupUpdatedEvent} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SourceGroupUpdatedEvent instance
     */
    public static SourceGroupUpdatedEvent copyOf(SourceGroupUpdatedEvent instance) {
      if (instance instanceof ImmutableSourceGroupUpdatedEvent) {
        return (ImmutableSourceGroupUpdatedEvent) instance;
      }
      return new SourceGroupUpdatedEventBuilder()
          .from(instance)
          .build();
    }

    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }

    private static final long serialVersionUID = 1L;
  }
}
