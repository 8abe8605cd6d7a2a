package com.landetia.platform.m2m.api;

import com.landetia.platform.resource.Identified;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Generated-style builder that fills a value type from setters, then checks all required
 * attributes at build.
 */
@ParametersAreNonnullByDefault
@SuppressWarnings("all")
/**
 * Builds instances of type {@link QueueDescriptor QueueDescriptor}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p><em>{@code QueueDescriptorBuilder} is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@NotThreadSafe
public final class QueueDescriptorBuilder {
  /**
   * Each required attribute owns one bit of initBits; a set bit means "still missing".
   */
  private static final long INIT_BIT_ID = 0x1L;
  private static final long INIT_BIT_INACTIVE_LIFETIME = 0x2L;
  /**
   * Starts with both bits set (0x1 | 0x2 = 0x3), so build fails until id and inactiveLifetime are
   * both given.
   */
  private long initBits = 0x3L;

  private @Nullable String id;
  private @Nullable Duration inactiveLifetime;

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.m2m.api.QueueDescriptor} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return this builder for use in a chained invocation
   */
  public final QueueDescriptorBuilder from(QueueDescriptor instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.resource.Identified} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return this builder for use in a chained invocation
   */
  public final QueueDescriptorBuilder from(Identified instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Shared copy logic for both public overloads; the local bits stop id being set twice when the
   * object is both a QueueDescriptor and an Identified.
   */
  private void from(Object object) {
    long bits = 0;
    if (object instanceof QueueDescriptor) {
      QueueDescriptor instance = (QueueDescriptor) object;
      // Only a QueueDescriptor carries inactiveLifetime; a plain Identified supplies just id and
      // leaves that bit set.
      inactiveLifetime(instance.getInactiveLifetime());
      if ((bits & 0x1L) == 0) {
        id(instance.getId());
        bits |= 0x1L;
      }
    }
    // Skipped for id when the QueueDescriptor branch already copied it, because bit 0x1 is then
    // set.
    if (object instanceof Identified) {
      Identified instance = (Identified) object;
      if ((bits & 0x1L) == 0) {
        id(instance.getId());
        bits |= 0x1L;
      }
    }
  }

  /**
   * Initializes the value for the {@link QueueDescriptor#getId() id} attribute.
   * @param id The value for id 
   * @return {@code this} builder for use in a chained invocation
   */
  public final QueueDescriptorBuilder id(String id) {
    this.id = Objects.requireNonNull(id, "id");
    // Clears only this attribute's bit; calling again replaces the value and leaves the bit
    // cleared.
    initBits &= ~INIT_BIT_ID;
    return this;
  }

  /**
   * Initializes the value for the {@link QueueDescriptor#getInactiveLifetime() inactiveLifetime} attribute.
   * @param inactiveLifetime The value for inactiveLifetime 
   * @return {@code this} builder for use in a chained invocation
   */
  public final QueueDescriptorBuilder inactiveLifetime(Duration inactiveLifetime) {
    this.inactiveLifetime = Objects.requireNonNull(inactiveLifetime, "inactiveLifetime");
    initBits &= ~INIT_BIT_INACTIVE_LIFETIME;
    return this;
  }

  /**
   * Clears the values of all attributes of this builder, of both regular and optional types.
   * Does not affect primitive value flags (such as boolean for example)
   * @return {@code this} builder for use in a chained invocation
   */
  public QueueDescriptorBuilder clear() {
    // Restores the "both missing" state so a reused builder cannot build with stale values.
    initBits = 0x3L;
    id = null;
    inactiveLifetime = null;
    return this;
  }

  /**
   * Builds a new {@link QueueDescriptor QueueDescriptor}.
   * @return An immutable instance of QueueDescriptor
   * @throws IllegalStateException if any required attributes are missing
   */
  public QueueDescriptor build() {
    // Any remaining bit means a required attribute was never set; the message lists which.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableQueueDescriptor(id, inactiveLifetime);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Example: with only id set, initBits is 0x2 and the message ends with [inactiveLifetime].
    if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
    if ((initBits & INIT_BIT_INACTIVE_LIFETIME) != 0) attributes.add("inactiveLifetime");
    return "Cannot build QueueDescriptor, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link QueueDescriptor}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code new QueueDescriptorBuilder()}.
   */
  @Immutable
  static final class ImmutableQueueDescriptor implements QueueDescriptor, Serializable {
    private final String id;
    private final Duration inactiveLifetime;
    private static final long serialVersionUID = 1L;

    /**
     * Fields stay null here; only the builder path guarantees non-null values.
     */
    private ImmutableQueueDescriptor() {
      this.id = null;
      this.inactiveLifetime = null;
    }
    
    private ImmutableQueueDescriptor(String id, Duration inactiveLifetime) {
      this.id = id;
      this.inactiveLifetime = inactiveLifetime;
    }
    
    /**
     * Gets unique identifier of the resource
     */
    @Override
    public String getId() {
      return id;
    }
    
    /**
     * Gets maximum time of inactivity after which the queue is deleted
     */
    @Override
    public Duration getInactiveLifetime() {
      return inactiveLifetime;
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link QueueDescriptor#getId() id} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for id
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableQueueDescriptor withId(String value) {
      // Value equality on id returns this unchanged; a null value fails in equals' argument check
      // below only after this comparison returns false.
      if (this.id.equals(value)) return this;
      String newValue = Objects.requireNonNull(value, "id");
      return new ImmutableQueueDescriptor(newValue, this.inactiveLifetime);
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link QueueDescriptor#getInactiveLifetime() inactiveLifetime} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for inactiveLifetime
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableQueueDescriptor withInactiveLifetime(Duration value) {
      // Reference check only, so an equal but distinct Duration still produces a new copy.
      if (this.inactiveLifetime == value) return this;
      Duration newValue = Objects.requireNonNull(value, "inactiveLifetime");
      return new ImmutableQueueDescriptor(this.id, newValue);
    }
    
    /**
     * This instance is equal to all instances of {@code ImmutableQueueDescriptor} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableQueueDescriptor
          && equalTo((ImmutableQueueDescriptor) another);
    }
    
    private boolean equalTo(ImmutableQueueDescriptor another) {
      return id.equals(another.id)
          && inactiveLifetime.equals(another.inactiveLifetime);
    }
    
    /**
     * Computes a hash code from attributes: {@code id}, {@code inactiveLifetime}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Hash starts at 5381 and mixes each field as h*33 + field hash, so field order matters.
      int h = 5381;
      h += (h << 5) + id.hashCode();
      h += (h << 5) + inactiveLifetime.hashCode();
      return h;
    }
    
    /**
     * Prints the immutable value {@code QueueDescriptor} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "QueueDescriptor{"
          + "id=" + id
          + ", inactiveLifetime=" + inactiveLifetime
          + "}";
    }
    
    /**
     * Creates an immutable copy of a {@link QueueDescriptor} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable QueueDescriptor instance
     */
    public static QueueDescriptor copyOf(QueueDescriptor instance) {
      // Already immutable instances are shared rather than copied.
      if (instance instanceof ImmutableQueueDescriptor) {
        return (ImmutableQueueDescriptor) instance;
      }
      return new QueueDescriptorBuilder()
          .from(instance)
          .build();
    }
  }
}
