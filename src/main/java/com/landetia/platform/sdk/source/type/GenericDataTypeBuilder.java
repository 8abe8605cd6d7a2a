package com.landetia.platform.sdk.source.type;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builds instances of type {@link GenericDataType}. Initialize attributes and then invoke the
 * {@link #build()} method to create an immutable instance.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class GenericDataTypeBuilder {

  /**
   * Each required attribute owns one bit in initBits; the bit is cleared when the attribute is
   * set, and build requires all bits cleared.
   */
  private static final long INIT_BIT_CONTENT_TYPE = 0x1L;
  private long initBits = 0x1L;

  private @Nullable String id;
  private @Nullable String contentType;
  private Map<String, Object> metadata = new LinkedHashMap<>();

  public GenericDataTypeBuilder() {
  }

  /**
   * Fill a builder with attribute values from the provided {@code instance}.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * Collection elements and entries will be added, not replaced.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder from(DataType instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code instance}.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * Collection elements and entries will be added, not replaced.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder from(AbstractGenericDataType instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * An id of null in the source does not clear an id already set, and metadata entries are merged
   * rather than replaced.
   */
  private void from(Object object) {
    if (object instanceof DataType) {
      DataType instance = (DataType) object;
      contentType(instance.getContentType());
      putAllMetadata(instance.getMetadata());
      {
        String idValue = instance.getId();
        if (idValue != null) {
          id(idValue);
        }
      }
    }
  }

  /**
   * Initializes the value for the {@link DataType#getId() id} attribute.
   * @param id The value for id (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder id(@com.landetia.platform.sdk.internal.immutables.Nullable String id) {
    this.id = id;
    return this;
  }

  /**
   * Initializes the value for the {@link DataType#getContentType() contentType} attribute.
   * @param contentType The value for contentType 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder contentType(String contentType) {
    // Setting contentType again replaces the value; the bit stays cleared.
    this.contentType = Objects.requireNonNull(contentType, "contentType");
    initBits &= ~INIT_BIT_CONTENT_TYPE;
    return this;
  }

  /**
   * Put one entry to the {@link DataType#getMetadata() metadata} map.
   * @param key The key in the metadata map
   * @param value The associated value in the metadata map
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder putMetadata(String key, Object value) {
    this.metadata.put(Objects.requireNonNull(key, "metadata key"), Objects.requireNonNull(value, "metadata value"));
    return this;
  }

  /**
   * Put one entry to the {@link DataType#getMetadata() metadata} map. Nulls are not permitted
   * @param entry The key and value entry
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder putMetadata(Map.Entry<String, ? extends Object> entry) {
    String k = entry.getKey();
    Object v = entry.getValue();
    this.metadata.put(Objects.requireNonNull(k, "metadata key"), Objects.requireNonNull(v, "metadata value"));
    return this;
  }

  /**
   * Sets or replaces all mappings from the specified map as entries for the {@link DataType#getMetadata() metadata} map. Nulls are not permitted
   * @param metadata The metadata entries
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder metadata(Map<String, ? extends Object> metadata) {
    // Clearing first makes this a replace; putAllMetadata alone merges.
    this.metadata.clear();
    return putAllMetadata(metadata);
  }

  /**
   * Put all mappings from the specified map as entries to {@link DataType#getMetadata() metadata} map. Nulls are not permitted
   * @param metadata The metadata entries
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final GenericDataTypeBuilder putAllMetadata(Map<String, ? extends Object> metadata) {
    for (Map.Entry<String, ? extends Object> e : metadata.entrySet()) {
      String k = e.getKey();
      Object v = e.getValue();
      this.metadata.put(Objects.requireNonNull(k, "metadata key"), Objects.requireNonNull(v, "metadata value"));
    }
    return this;
  }

  /**
   * Resets the builder to its initial state, so it can be reused for building another instance.
   * @return A reference to the cleared builder.
   */
  @CanIgnoreReturnValue
  public GenericDataTypeBuilder clear() {
    initBits = 0x1L;
    id = null;
    contentType = null;
    metadata.clear();
    return this;
  }

  /**
   * Builds a new {@link AbstractGenericDataType AbstractGenericDataType}.
   * @return An immutable instance of GenericDataType
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public AbstractGenericDataType build() {
    if (initBits != 0x0L) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // No null check is needed here because every builder path rejected null keys and values on
    // insert.
    return ImmutableGenericDataType.validate(new ImmutableGenericDataType(id, contentType, createUnmodifiableMap(false, false, metadata)));
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_CONTENT_TYPE) != 0) attributes.add("contentType");
    return "Cannot build GenericDataType, some of required attributes are not set " + attributes;
  }

  /**
   * Enforces an immutable copy of an AbstractGenericDataType.
   * <p>Uses {@code instanceof} to avoid duplicate copies.
   * Uses the {@link GenericDataTypeBuilder} to populate the copy.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableGenericDataType implements AbstractGenericDataType {
    private final @com.landetia.platform.sdk.internal.immutables.Nullable String id;
    private final String contentType;
    private final Map<String, Object> metadata;

    /**
     * Leaves all fields null and is never called by the builder; build always goes through the
     * constructor below.
     */
    private ImmutableGenericDataType() {
      this.id = null;
      this.contentType = null;
      this.metadata = null;
    }

    private ImmutableGenericDataType(@com.landetia.platform.sdk.internal.immutables.Nullable String id, String contentType, Map<String, Object> metadata) {
      this.id = id;
      this.contentType = contentType;
      this.metadata = metadata;
    }

    /**
     * @return The value of the {@code id} attribute
     */
    @Override
    public @com.landetia.platform.sdk.internal.immutables.Nullable String getId() {
      return id;
    }

    /**
     * @return The value of the {@code contentType} attribute
     */
    @Override
    public String getContentType() {
      return contentType;
    }

    /**
     * @return The value of the {@code metadata} attribute
     */
    @Override
    public Map<String, Object> getMetadata() {
      return metadata;
    }

    /**
     * Copy the current immutable object by setting a value for the nullable {@link DataType#getId() id} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for id (can be {@code null})
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableGenericDataType withId(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
      if (Objects.equals(this.id, value)) return this;
      return validate(new ImmutableGenericDataType(value, this.contentType, this.metadata));
    }

    /**
     * Copy the current immutable object with an initialized {@link DataType#getContentType() contentType} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for contentType
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableGenericDataType withContentType(String value) {
      // Compares before the null check, so a null argument returns this when the content type is
      // null instead of throwing NPE.
      if (this.contentType.equals(value)) return this;
      String newValue = Objects.requireNonNull(value, "contentType");
      return validate(new ImmutableGenericDataType(this.id, newValue, this.metadata));
    }

    /**
     * Copy the current immutable object by replacing the {@link DataType#getMetadata() metadata} map with the specified map.
     * Nulls are not permitted as keys or values.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param entries The entries for the new metadata map
     * @return A modified copy of {@code this} object
     */
    public final ImmutableGenericDataType withMetadata(Map<String, ? extends Object> entries) {
      // Only reference equality short-circuits; an equal but distinct map still produces a new
      // validated copy.
      if (this.metadata == entries) return this;
      Map<String, Object> newValue = createUnmodifiableMap(true, false, entries);
      return validate(new ImmutableGenericDataType(this.id, this.contentType, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableGenericDataType} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableGenericDataType
          && equalTo((ImmutableGenericDataType) another);
    }

    private boolean equalTo(ImmutableGenericDataType another) {
      return Objects.equals(this.id, another.id)
          && this.contentType.equals(another.contentType)
          && this.metadata.equals(another.metadata);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code contentType}, {@code metadata}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Uses the djb2 style: h = h*33 + field for each field, seeded with 5381; int overflow
      // simply wraps.
      int h = 5381;
      h += (h << 5) + Objects.hashCode(id);
      h += (h << 5) + contentType.hashCode();
      h += (h << 5) + metadata.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code GenericDataType} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "GenericDataType{"
          + "id=" + id
          + ", contentType=" + contentType
          + ", metadata=" + metadata
          + "}";
    }

    private static ImmutableGenericDataType validate(ImmutableGenericDataType instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link AbstractGenericDataType} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable GenericDataType instance
     */
    public static AbstractGenericDataType copyOf(AbstractGenericDataType instance) {
      if (instance instanceof ImmutableGenericDataType) {
        return (ImmutableGenericDataType) instance;
      }
      return new GenericDataTypeBuilder()
          .from(instance)
          .build();
    }

    private static final long serialVersionUID = 1L;

    /**
     * Java deserialization bypasses the constructor, so the metadata check is re-run here on the
     * read object.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }

  /**
   * Collapses small maps to the JDK constants and keeps insertion order otherwise; skipNulls takes
   * precedence over checkNulls.
   */
  private static <K, V> Map<K, V> createUnmodifiableMap(boolean checkNulls, boolean skipNulls, Map<? extends K, ? extends V> map) {
    switch (map.size()) {
      case 0: return Collections.emptyMap();
      case 1: {
        Map.Entry<? extends K, ? extends V> e = map.entrySet().iterator().next();
        K k = e.getKey();
        V v = e.getValue();
        if (checkNulls) {
          Objects.requireNonNull(k, "key");
          Objects.requireNonNull(v, "value");
        }
        if (skipNulls && (k == null || v == null)) {
          return Collections.emptyMap();
        }
        return Collections.singletonMap(k, v);
      }
      default: {
        Map<K, V> linkedMap = new LinkedHashMap<>(map.size());
        if (skipNulls || checkNulls) {
          for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
            K k = e.getKey();
            V v = e.getValue();
            if (skipNulls) {
              if (k == null || v == null) continue;
            } else if (checkNulls) {
              Objects.requireNonNull(k, "key");
              Objects.requireNonNull(v, "value");
            }
            linkedMap.put(k, v);
          }
        } else {
          linkedMap.putAll(map);
        }
        return Collections.unmodifiableMap(linkedMap);
      }
    }
  }
}
