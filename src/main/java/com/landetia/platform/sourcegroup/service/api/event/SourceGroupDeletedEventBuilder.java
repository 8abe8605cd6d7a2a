package com.landetia.platform.sourcegroup.service.api.event;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.io.Serializable;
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
 * Builder for deletion events; not thread safe.
 */
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourceGroupDeletedEventBuilder {

  // groupId is the only required attribute, so a single bit tracks it.
  private static final long INIT_BIT_GROUP_ID = 0x1L;
  private long initBits = 0x1L;

  private @Nullable @Size(max=64) String groupId;
  private @Nullable @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
      +" and _") String namespace;

  // Either overload copies namespace and groupId, the only attributes a deletion event holds.
  @CanIgnoreReturnValue 
  public final SourceGroupDeletedEventBuilder from(SourceGroupEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  @CanIgnoreReturnValue 
  public final SourceGroupDeletedEventBuilder from(SourceGroupDeletedEvent instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  // Any event type works as a source, since only the shared attributes are read.
  private void from(Object object) {
    if (object instanceof SourceGroupEvent) {
      SourceGroupEvent instance = (SourceGroupEvent) object;
      namespace(instance.getNamespace());
      groupId(instance.getGroupId());
    }
  }

  /**
   * Initializes the value for the {@link SourceGroupDeletedEvent#getGroupId() groupId} attribute.
   * @param groupId The value for groupId 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("groupId")
  @CanIgnoreReturnValue 
  public final SourceGroupDeletedEventBuilder groupId(@Size(max=64) String groupId) {
    // A null groupId is rejected here; size and emptiness are checked at build.
    this.groupId = Objects.requireNonNull(groupId, "groupId");
    // Clearing the only bit makes initBits zero, which lets build proceed.
    initBits &= ~INIT_BIT_GROUP_ID;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroupDeletedEvent#getNamespace() namespace} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link SourceGroupDeletedEvent#getNamespace() namespace}.</em>
   * @param namespace The value for namespace 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("namespace")
  @CanIgnoreReturnValue 
  public final SourceGroupDeletedEventBuilder namespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
      +" and _") String namespace) {
    // Namespace sets no bit; if it stays unset, the interface default is used at build time.
    this.namespace = Objects.requireNonNull(namespace, "namespace");
    return this;
  }

  /**
   * Clears the internal state of this builder for reuse.
   * @return {@code this} builder for use in chained invocation
   */
  @CanIgnoreReturnValue 
  public SourceGroupDeletedEventBuilder clear() {
    // Resets the required bit so groupId must be given again after clear.
    initBits = 0x1L;
    groupId = null;
    namespace = null;
    return this;
  }

  /**
   * Builds a new {@link SourceGroupDeletedEvent ImmutableSourceGroupDeletedEvent}.
   * @return An immutable instance of SourceGroupDeletedEvent
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public SourceGroupDeletedEvent build() {
    // A nonzero value means groupId was never set.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // Constructs the instance first and then runs check, which throws IllegalStateException on any
    // constraint failure.
    return ImmutableSourceGroupDeletedEvent.validate(new ImmutableSourceGroupDeletedEvent(this));
  }

  // With one bit the list is either empty or holds groupId.
  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_GROUP_ID) != 0) attributes.add("groupId");
    return "Cannot build SourceGroupDeletedEvent, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link SourceGroupDeletedEvent}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code new SourceGroupDeletedEventBuilder()}.
   */
  @SuppressWarnings({"all"})
  @Immutable
  @CheckReturnValue
  static final class ImmutableSourceGroupDeletedEvent implements SourceGroupDeletedEvent, Serializable {
    // Both fields are non-null after construction, which equals and hashCode rely on.
    private final @Size(max=64) String groupId;
    private final @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String namespace;
    private static final long serialVersionUID = 1L;

    // Nulls both fields; only a path that never gets through validate could leave them null.
    private ImmutableSourceGroupDeletedEvent() {
      this.groupId = null;
      this.namespace = null;
    }

    // Falls back to the interface default namespace when none was set on the builder.
    private ImmutableSourceGroupDeletedEvent(SourceGroupDeletedEventBuilder builder) {
      this.groupId = builder.groupId;
      this.namespace = builder.namespace != null
          ? builder.namespace
          : Objects.requireNonNull(SourceGroupDeletedEvent.super.getNamespace(), "namespace");
    }

    // Used by the with methods after they null-check the new value.
    private ImmutableSourceGroupDeletedEvent(@Size(max=64) String groupId, @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String namespace) {
      this.groupId = groupId;
      this.namespace = namespace;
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
     * Copy the current immutable object by setting a value for the {@link SourceGroupDeletedEvent#getGroupId() groupId} attribute.
     * An identity check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for groupId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupDeletedEvent withGroupId(@Size(max=64) String value) {
      // Identity comparison only; an equal but distinct string still produces a revalidated copy.
      if (this.groupId == value) return this;
      @Size(max=64) String newValue = Objects.requireNonNull(value, "groupId");
      return validate(new ImmutableSourceGroupDeletedEvent(newValue, this.namespace));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroupDeletedEvent#getNamespace() namespace} attribute.
     * An identity check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for namespace
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSourceGroupDeletedEvent withNamespace(@NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
        +" and _") String value) {
      // Identity comparison only; an equal but distinct namespace still produces a copy.
      if (this.namespace == value) return this;
      @NotNull @Size(max=255) @Pattern(regexp="^[A-Za-z0-9-_]+$", message="SourceGroup namespace should only contain alphanumerical characters, -"
          +" and _") String newValue = Objects.requireNonNull(value, "namespace");
      return validate(new ImmutableSourceGroupDeletedEvent(this.groupId, newValue));
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      // Equality holds only between instances of this implementation class.
      return another instanceof ImmutableSourceGroupDeletedEvent
          && equalTo((ImmutableSourceGroupDeletedEvent) another);
    }

    private boolean equalTo(ImmutableSourceGroupDeletedEvent another) {
      return groupId.equals(another.groupId)
          && namespace.equals(another.namespace);
    }

    /**
     * Computes a hash code from attributes: {@code groupId}, {@code namespace}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Same multiply-by-33 hash as the other events, here over two fields.
      int h = 5381;
      h += (h << 5) + groupId.hashCode();
      h += (h << 5) + namespace.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code SourceGroupDeletedEvent} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "SourceGroupDeletedEvent{"
          + "groupId=" + groupId
          + ", namespace=" + namespace
          + "}";
    }

    // Runs the constraint check and hands back the same instance.
    private static ImmutableSourceGroupDeletedEvent validate(ImmutableSourceGroupDeletedEvent instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link SourceGroupDeletedEvent} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SourceGroupDeletedEvent instance
     */
    public static SourceGroupDeletedEvent copyOf(SourceGroupDeletedEvent instance) {
      // An instance of this class is already immutable and is returned as is.
      if (instance instanceof ImmutableSourceGroupDeletedEvent) {
        return (ImmutableSourceGroupDeletedEvent) instance;
      }
      return new SourceGroupDeletedEventBuilder()
          .from(instance)
          .build();
    }

    // Deserialized instances are validated so bad stream data fails.
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
