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
 * Builder for creation events; not thread safe, so one instance must not be shared across threads
 * while being filled.
 */
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourceGroupCreatedEventBuilder {

  // Each required attribute owns one bit in initBits; a setter clears its bit and build accepts
  // only when all bits are zero.
  private static final long INIT_BIT_VALID_FROM = 0x1L;
  private static final long INIT_BIT_GROUP_ID = 0x2L;
  // Both required bits start set: 0x1 for validFrom plus 0x2 for groupId gives 0x3.
  private long initBits = 0x3L;

  private @Nullable Instant validFrom;
  private @Nullable @Size(max=64) String groupId;
  private @Nullable @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
      +" and _") String namespace;

  // Copies every attribute from an existing creation event, including validFrom.
  @CanIgnoreReturnValue 
  public final SourceGroupCreatedEventBuilder from(SourceGroupCreatedEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  // Copies only namespace and groupId from any event, so validFrom must still be set before build.
  @CanIgnoreReturnValue 
  public final SourceGroupCreatedEventBuilder from(SourceGroupEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  // Both checks run in turn, so a creation event fills validFrom and then the shared attributes.
  private void from(Object object) {
    if (object instanceof SourceGroupCreatedEvent) {
      SourceGroupCreatedEvent instance = (SourceGroupCreatedEvent) object;
      validFrom(instance.getValidFrom());
    }
    if (object instanceof SourceGroupEvent) {
      SourceGroupEvent instance = (SourceGroupEvent) object;
      namespace(instance.getNamespace());
      groupId(instance.getGroupId());
    }
  }

  /**
   * Initializes the value for the {@link SourceGroupCreatedEvent#getValidFrom() validFrom} attribute.
   * @param validFrom The value for validFrom 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("validFrom")
  @CanIgnoreReturnValue 
  public final SourceGroupCreatedEventBuilder validFrom(Instant validFrom) {
    // Null is rejected here, so a missing JSON value fails at once rather than at build.
    this.validFrom = Objects.requireNonNull(validFrom, "validFrom");
    // Clears only the validFrom bit, leaving groupId still required.
    initBits &= ~INIT_BIT_VALID_FROM;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroupCreatedEvent#getGroupId() groupId} attribute.
   * @param groupId The value for groupId 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("groupId")
  @CanIgnoreReturnValue 
  public final SourceGroupCreatedEventBuilder groupId(@Size(max=64) String groupId) {
    // A null groupId is rejected here; length and emptiness are checked only when the value is
    // built.
    this.groupId = Objects.requireNonNull(groupId, "groupId");
    initBits &= ~INIT_BIT_GROUP_ID;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroupCreatedEvent#getNamespace() namespace} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link SourceGroupCreatedEvent#getNamespace() namespace}.</em>
   * @param namespace The value for namespace 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("namespace")
  @CanIgnoreReturnValue 
  public final SourceGroupCreatedEventBuilder namespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
      +" and _") String namespace) {
    // Namespace has no init bit because it is optional; if it is never set, the interface default
    // is used.
    this.namespace = Objects.requireNonNull(namespace, "namespace");
    return this;
  }

  /**
   * Clears the internal state of this builder for reuse.
   * @return {@code this} builder for use in chained invocation
   */
  @CanIgnoreReturnValue 
  public SourceGroupCreatedEventBuilder clear() {
    // Restores both required bits so a reused builder needs validFrom and groupId again.
    initBits = 0x3L;
    validFrom = null;
    groupId = null;
    namespace = null;
    return this;
  }

  /**
   * Builds a new {@link SourceGroupCreatedEvent ImmutableSourceGroupCreatedEvent}.
   * @return An immutable instance of SourceGroupCreatedEvent
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public SourceGroupCreatedEvent build() {
    // Any set bit means a required attribute was never given, so build fails and names what is
    // missing.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // The instance is built first and then checked, so constraint failures raise
    // IllegalStateException from check.
    return ImmutableSourceGroupCreatedEvent.validate(new ImmutableSourceGroupCreatedEvent(this));
  }

  // Lists the unset attributes in bit order, e.g. initBits 0x3 yields "[validFrom, groupId]".
  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_VALID_FROM) != 0) attributes.add("validFrom");
    if ((initBits & INIT_BIT_GROUP_ID) != 0) attributes.add("groupId");
    return "Cannot build SourceGroupCreatedEvent, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link SourceGroupCreatedEvent}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code new SourceGroupCreatedEventBuilder()}.
   */
  @SuppressWarnings({"all"})
  @Immutable
  @CheckReturnValue
  static final class ImmutableSourceGroupCreatedEvent implements SourceGroupCreatedEvent, Serializable {
    // Every field is non-null after construction, which equals and hashCode rely on.
    private final Instant validFrom;
    private final @Size(max=64) String groupId;
    private final @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String namespace;
    private static final long serialVersionUID = 1L;

    // Nulls every field; only a constructor path that never gets through validate could leave them
    // null.
    private ImmutableSourceGroupCreatedEvent() {
      this.validFrom = null;
      this.groupId = null;
      this.namespace = null;
    }

    // The builder has already enforced validFrom and groupId; namespace falls back to the
    // interface default.
    private ImmutableSourceGroupCreatedEvent(SourceGroupCreatedEventBuilder builder) {
      this.validFrom = builder.validFrom;
      this.groupId = builder.groupId;
      this.namespace = builder.namespace != null
          ? builder.namespace
          : Objects.requireNonNull(SourceGroupCreatedEvent.super.getNamespace(), "namespace");
    }

    // Used by the with methods, which null-check the new value before calling it.
    private ImmutableSourceGroupCreatedEvent(Instant validFrom, @Size(max=64) String groupId, @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String namespace) {
      this.validFrom = validFrom;
      this.groupId = groupId;
      this.namespace = namespace;
    }

    /**
     * @return the time from which the source group is valid from
     */
    @JsonProperty("validFrom")
    @Override
    public Instant getValidFrom() {
      return validFrom;
    }

    /**
     * @return the id of the sourcegroup
     */
    @JsonProperty("groupId")
    @Override
    public @Size(max=64) String getGroupId() {
      return groupId;
    }

    /**
     * This attribute is part of the {@code SourceGroupEvent} interface. 
     * By default namespace is {@code default}.
     * @return the namespace of the source group
     */
    @JsonProperty("namespace")
    @Override
    public @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String getNamespace() {
      return namespace;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupCreatedEvent#getValidFrom() validFrom} attribute.
     * An identity check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for validFrom
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupCreatedEvent withValidFrom(Instant value) {
      // Compares by identity only; an equal but distinct value still produces a new, revalidated
      // copy.
      if (this.validFrom == value) return this;
      Instant newValue = Objects.requireNonNull(value, "validFrom");
      // Every copy is validated, so an invalid new value throws IllegalStateException.
      return validate(new ImmutableSourceGroupCreatedEvent(newValue, this.groupId, this.namespace));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupCreatedEvent#getGroupId() groupId} attribute.
     * An identity check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for groupId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupCreatedEvent withGroupId(@Size(max=64) String value) {
      // Identity check only; an equal string that is a different object still yields a copy.
      if (this.groupId == value) return this;
      @Size(max=64) String newValue = Objects.requireNonNull(value, "groupId");
      return validate(new ImmutableSourceGroupCreatedEvent(this.validFrom, newValue, this.namespace));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupCreatedEvent#getNamespace() namespace} attribute.
     * An identity check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for namespace
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupCreatedEvent withNamespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String value) {
      // Identity check only, so a new but equal namespace is still copied and validated.
      if (this.namespace == value) return this;
      @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
          +" and _") String newValue = Objects.requireNonNull(value, "namespace");
      return validate(new ImmutableSourceGroupCreatedEvent(this.validFrom, this.groupId, newValue));
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      // Only other instances of this class can be equal, not other implementations of the
      // interface.
      return another instanceof ImmutableSourceGroupCreatedEvent
          && equalTo((ImmutableSourceGroupCreatedEvent) another);
    }

    private boolean equalTo(ImmutableSourceGroupCreatedEvent another) {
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
      // Starts at 5381 and takes h times 33 plus each field hash in turn, so field order changes
      // the result.
      int h = 5381;
      h += (h << 5) + validFrom.hashCode();
      h += (h << 5) + groupId.hashCode();
      h += (h << 5) + namespace.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code SourceGroupCreatedEvent} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "SourceGroupCreatedEvent{"
          + "validFrom=" + validFrom
          + ", groupId=" + groupId
          + ", namespace=" + namespace
          + "}";
    }

    // Runs the interface check and returns the same instance so calls can be chained.
    private static ImmutableSourceGroupCreatedEvent validate(ImmutableSourceGroupCreatedEvent instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link SourceGroupCreatedEvent} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SourceGroupCreatedEvent instance
     */
    public static SourceGroupCreatedEvent copyOf(SourceGroupCreatedEvent instance) {
      // Instances of this class are immutable, so they are returned without copying.
      if (instance instanceof ImmutableSourceGroupCreatedEvent) {
        return (ImmutableSourceGroupCreatedEvent) instance;
      }
      return new SourceGroupCreatedEventBuilder()
          .from(instance)
          .build();
    }

    // Validates deserialized objects too, so a stream with bad values fails instead of producing
    // an unchecked instance.
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
