package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.location.Location;
import com.landetia.platform.resource.Identified;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * Builder for deserializing {@code RootGroup}.
 * For JSON deserialization subgroups are read as {@link SubGroup}.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class RootGroupBuilder {
  /**
   * Each required attribute owns one bit of initBits; a set bit means the attribute is still
   * missing.
   */
  private static final long INIT_BIT_VALID_FROM = 0x1L;
  private static final long INIT_BIT_TYPE = 0x2L;
  /**
   * Starts with both required bits set (0x1 | 0x2 = 0x3); clear() must restore this same value.
   */
  private long initBits = 0x3L;

  private @Nullable @NotNull Instant validFrom;
  private @Nullable @NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace;
  private @Nullable @NotNull @Size(min = 1, max = 255) String type;
  private @Nullable @Size(max = 255) String name;
  private @Nullable @Size(max = 1024) String description;
  /**
   * Lists keep duplicates and insertion order until build, where they collapse into sets.
   */
  private List<String> sourceIds = new ArrayList<String>();
  private List<SourceGroup> subGroups = new ArrayList<SourceGroup>();
  private @Nullable @Valid Location referenceLocation;
  private @Nullable @Valid CustomData customData;
  private @Nullable String id;

  /**
   * Creates a builder for {@code RootGroup} instance.
   * <pre>
   * new RootGroupBuilder()
   *    .id(String | null) // nullable {@link Identified#getId() id}
   *    .namespace(String) // optional {@link RootGroup#getNamespace() namespace}
   *    .validFrom(java.time.Instant) // required {@link RootGroup#getValidFrom() validFrom}
   *    .referenceLocation(com.landetia.platform.location.Location | null) // nullable {@link SourceGroup#getReferenceLocation() referenceLocation}
   *    .name(String | null) // nullable {@link SourceGroup#getName() name}
   *    .subGroups(Iterable&amp;lt;? extends com.landetia.platform.sourcegroup.service.api.SourceGroup&amp;gt;) // Collection elements; {@link SourceGroup#getSubGroups() subGroups} elements
   *    .description(String | null) // nullable {@link SourceGroup#getDescription() description}
   *    .customData(com.landetia.platform.extension.CustomData | null) // nullable {@link SourceGroup#getCustomData() customData}
   *    .type(String) // required {@link SourceGroup#getType() type}
   *    .sourceIds(Iterable&amp;lt;String&amp;gt;) // Collection elements; {@link SourceGroup#getSourceIds() sourceIds} elements
   *    .build();
   * </pre>
   */
  public RootGroupBuilder() {
  }

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.resource.Identified} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder from(Identified instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.sourcegroup.service.api.RootGroup} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder from(RootGroup instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.sourcegroup.service.api.SourceGroup} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder from(SourceGroup instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Runs one branch per interface the object implements, so a RootGroup fills id, namespace,
   * validFrom and every SourceGroup attribute in a single pass.
   */
  private void from(Object object) {
    if (object instanceof Identified) {
      Identified instance = (Identified) object;
      @Nullable String idValue = instance.getId();
      // Null optional values are skipped, so copying never overwrites a value already set on this
      // builder with null.
      if (idValue != null) {
        id(idValue);
      }
    }
    if (object instanceof RootGroup) {
      RootGroup instance = (RootGroup) object;
      namespace(instance.getNamespace());
      validFrom(instance.getValidFrom());
    }
    if (object instanceof SourceGroup) {
      SourceGroup instance = (SourceGroup) object;
      @Nullable @Valid Location referenceLocationValue = instance.getReferenceLocation();
      if (referenceLocationValue != null) {
        referenceLocation(referenceLocationValue);
      }
      @Nullable @Size(max = 255) String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      // Appends rather than replaces, so calling from twice accumulates subgroups and source ids.
      addAllSubGroups(instance.getSubGroups());
      @Nullable @Size(max = 1024) String descriptionValue = instance.getDescription();
      if (descriptionValue != null) {
        description(descriptionValue);
      }
      @Nullable @Valid CustomData customDataValue = instance.getCustomData();
      if (customDataValue != null) {
        customData(customDataValue);
      }
      // Calling type and validFrom here clears their init bits, so a builder filled from a
      // RootGroup is always buildable.
      type(instance.getType());
      addAllSourceIds(instance.getSourceIds());
    }
  }

  /**
   * Initializes the value for the {@link RootGroup#getValidFrom() validFrom} attribute.
   * @param validFrom The value for validFrom 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("validFrom")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder validFrom(@NotNull Instant validFrom) {
    this.validFrom = Objects.requireNonNull(validFrom, "validFrom");
    // Clears only this attribute's bit; setting it again keeps the bit cleared.
    initBits &= ~INIT_BIT_VALID_FROM;
    return this;
  }

  /**
   * Initializes the value for the {@link RootGroup#getNamespace() namespace} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link RootGroup#getNamespace() namespace}.</em>
   * @param namespace The value for namespace 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("namespace")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder namespace(@NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace) {
    // Does not touch initBits because namespace is optional and has a default.
    this.namespace = Objects.requireNonNull(namespace, "namespace");
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroup#getType() type} attribute.
   * @param type The value for type 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("type")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder type(@NotNull @Size(min = 1, max = 255) String type) {
    this.type = Objects.requireNonNull(type, "type");
    initBits &= ~INIT_BIT_TYPE;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroup#getName() name} attribute.
   * @param name The value for name (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("name")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder name(@Nullable @Size(max = 255) String name) {
    this.name = name;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroup#getDescription() description} attribute.
   * @param description The value for description (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("description")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder description(@Nullable @Size(max = 1024) String description) {
    this.description = description;
    return this;
  }

  /**
   * Adds one element to {@link SourceGroup#getSourceIds() sourceIds} set.
   * @param element A sourceIds element
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addSourceId(String element) {
    this.sourceIds.add(Objects.requireNonNull(element, "sourceIds element"));
    return this;
  }

  /**
   * Adds elements to {@link SourceGroup#getSourceIds() sourceIds} set.
   * @param elements An array of sourceIds elements
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addSourceId(String... elements) {
    for (String element : elements) {
      this.sourceIds.add(Objects.requireNonNull(element, "sourceIds element"));
    }
    return this;
  }


  /**
   * Sets or replaces all elements for {@link SourceGroup#getSourceIds() sourceIds} set.
   * @param elements An iterable of sourceIds elements
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("sourceIds")
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @CanIgnoreReturnValue 
  public final RootGroupBuilder sourceIds(Iterable<String> elements) {
    // Clears first so this setter replaces, unlike addAllSourceIds, which appends.
    this.sourceIds.clear();
    return addAllSourceIds(elements);
  }

  /**
   * Adds elements to {@link SourceGroup#getSourceIds() sourceIds} set.
   * @param elements An iterable of sourceIds elements
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addAllSourceIds(Iterable<String> elements) {
    // A null element throws midway, leaving the earlier elements already added to the builder.
    for (String element : elements) {
      this.sourceIds.add(Objects.requireNonNull(element, "sourceIds element"));
    }
    return this;
  }

  /**
   * Adds one element to {@link SourceGroup#getSubGroups() subGroups} set.
   * @param element A subGroups element
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addSubGroup(SourceGroup element) {
    this.subGroups.add(Objects.requireNonNull(element, "subGroups element"));
    return this;
  }

  /**
   * Adds elements to {@link SourceGroup#getSubGroups() subGroups} set.
   * @param elements An array of subGroups elements
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addSubGroup(SourceGroup... elements) {
    for (SourceGroup element : elements) {
      this.subGroups.add(Objects.requireNonNull(element, "subGroups element"));
    }
    return this;
  }


  /**
   * Sets or replaces all elements for {@link SourceGroup#getSubGroups() subGroups} set.
   * For JSON deserialization the elements are read as {@link SubGroup}.
   * @param elements An iterable of subGroups elements
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("subGroups")
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonDeserialize(contentAs = SubGroup.class)
  @CanIgnoreReturnValue 
  public final RootGroupBuilder subGroups(Iterable<? extends SourceGroup> elements) {
    // Replaces existing subgroups; during JSON reading Jackson calls this with SubGroup elements.
    this.subGroups.clear();
    return addAllSubGroups(elements);
  }

  /**
   * Adds elements to {@link SourceGroup#getSubGroups() subGroups} set.
   * @param elements An iterable of subGroups elements
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RootGroupBuilder addAllSubGroups(Iterable<? extends SourceGroup> elements) {
    for (SourceGroup element : elements) {
      this.subGroups.add(Objects.requireNonNull(element, "subGroups element"));
    }
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroup#getReferenceLocation() referenceLocation} attribute.
   * @param referenceLocation The value for referenceLocation (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("referenceLocation")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder referenceLocation(@Nullable @Valid Location referenceLocation) {
    this.referenceLocation = referenceLocation;
    return this;
  }

  /**
   * Initializes the value for the {@link SourceGroup#getCustomData() customData} attribute.
   * @param customData The value for customData (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("customData")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder customData(@Nullable @Valid CustomData customData) {
    this.customData = customData;
    return this;
  }

  /**
   * Initializes the value for the {@link Identified#getId() id} attribute.
   * @param id The value for id (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("id")
  @CanIgnoreReturnValue 
  public final RootGroupBuilder id(@Nullable String id) {
    this.id = id;
    return this;
  }

  /**
   * Clears the builder and brings it to blank state.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public RootGroupBuilder clear() {
    // Resets to 0x3 so both required attributes count as missing again.
    initBits = 0x3L;
    validFrom = null;
    namespace = null;
    type = null;
    name = null;
    description = null;
    sourceIds.clear();
    subGroups.clear();
    referenceLocation = null;
    customData = null;
    id = null;
    return this;
  }

  /**
   * Builds a new {@link RootGroup RootGroup}.
   * @return An immutable instance of RootGroup
   * @throws IllegalStateException if any required attributes are missing
   */
  public RootGroup build() {
    // Any remaining bit means validFrom or type was never set; the message names exactly those
    // attributes.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // Validation runs through check() on the new instance; an empty type or a bad namespace is
    // caught there, not by the setters.
    return ImmutableRootGroup.validate(new ImmutableRootGroup(this));
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_VALID_FROM) != 0) attributes.add("validFrom");
    if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
    return "Cannot build RootGroup, some of required attributes are not set " + attributes;
  }

  /**
   * Sets are made unmodifiable at construction; duplicates in builder lists are dropped and the
   * first insertion order is kept.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableRootGroup
      implements RootGroup, Serializable {
    private final @NotNull Instant validFrom;
    private final @NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace;
    private final @NotNull @Size(min = 1, max = 255) String type;
    private final @Nullable @Size(max = 255) String name;
    private final @Nullable @Size(max = 1024) String description;
    private final @NotNull Set<String> sourceIds;
    private final @NotNull Set<SourceGroup> subGroups;
    private final @Nullable @Valid Location referenceLocation;
    private final @Nullable @Valid CustomData customData;
    private final @Nullable String id;
    private static final long serialVersionUID = 1L;

    /**
     * No-argument constructor leaving every field null; readResolve still runs validate on
     * deserialized objects.
     */
    private ImmutableRootGroup() {
      this.validFrom = null;
      this.namespace = null;
      this.type = null;
      this.name = null;
      this.description = null;
      this.sourceIds = null;
      this.subGroups = null;
      this.referenceLocation = null;
      this.customData = null;
      this.id = null;
    }

    private ImmutableRootGroup(RootGroupBuilder builder) {
      this.validFrom = builder.validFrom;
      this.type = builder.type;
      this.name = builder.name;
      this.description = builder.description;
      this.sourceIds = createUnmodifiableSet(builder.sourceIds);
      this.subGroups = createUnmodifiableSet(builder.subGroups);
      this.referenceLocation = builder.referenceLocation;
      this.customData = builder.customData;
      this.id = builder.id;
      // Namespace is resolved last, taking the interface default only when the builder field is
      // null.
      this.namespace = builder.namespace != null
          ? builder.namespace
          : Objects.requireNonNull(RootGroup.super.getNamespace(), "namespace");
    }

    /**
     * Takes collections as given, without copying; callers pass sets that are already unmodifiable
     * or come from this instance.
     */
    private ImmutableRootGroup(
        @NotNull Instant validFrom,
        @NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String namespace,
        @NotNull @Size(min = 1, max = 255) String type,
        @Nullable @Size(max = 255) String name,
        @Nullable @Size(max = 1024) String description,
        @NotNull Set<String> sourceIds,
        @NotNull Set<SourceGroup> subGroups,
        @Nullable @Valid Location referenceLocation,
        @Nullable @Valid CustomData customData,
        @Nullable String id) {
      this.validFrom = validFrom;
      this.namespace = namespace;
      this.type = type;
      this.name = name;
      this.description = description;
      this.sourceIds = sourceIds;
      this.subGroups = subGroups;
      this.referenceLocation = referenceLocation;
      this.customData = customData;
      this.id = id;
    }

    /**
     * The time when the root group becomes valid.
     * 
     * @return the time when the new root group becomes valid
     */
    @JsonProperty("validFrom")
    @Override
    public @NotNull Instant getValidFrom() {
      return validFrom;
    }

    /**
     * Returns source group namespace
     * 
     * @return the source group namespace
     */
    @JsonProperty("namespace")
    @Override
    public @NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String getNamespace() {
      return namespace;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("type")
    @Override
    public @NotNull @Size(min = 1, max = 255) String getType() {
      return type;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("name")
    @Override
    public @Nullable @Size(max = 255) String getName() {
      return name;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("description")
    @Override
    public @Nullable @Size(max = 1024) String getDescription() {
      return description;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("sourceIds")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @Override
    public @NotNull Set<String> getSourceIds() {
      return sourceIds;
    }

    /**
     * For JSON deserialization the elements are read as {@link SubGroup}.
     * {@inheritDoc}
     */
    @JsonProperty("subGroups")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonDeserialize(contentAs = SubGroup.class)
    @Override
    public @NotNull Set<SourceGroup> getSubGroups() {
      return subGroups;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("referenceLocation")
    @Override
    public @Nullable Location getReferenceLocation() {
      return referenceLocation;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("customData")
    @Override
    public @Nullable CustomData getCustomData() {
      return customData;
    }

    /**
     * {@inheritDoc}
     */
    @JsonProperty("id")
    @Override
    public @Nullable String getId() {
      return id;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link RootGroup#getValidFrom() validFrom} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for validFrom
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableRootGroup withValidFrom(@NotNull Instant value) {
      // Reference comparison: an equal but distinct Instant still creates a new instance.
      if (this.validFrom == value) return this;
      @NotNull Instant newValue = Objects.requireNonNull(value, "validFrom");
      return validate(new ImmutableRootGroup(
          newValue,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link RootGroup#getNamespace() namespace} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for namespace
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableRootGroup withNamespace(@NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String value) {
      if (this.namespace == value) return this;
      @NotNull @Size(max = 255) @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _") String newValue = Objects.requireNonNull(value, "namespace");
      return validate(new ImmutableRootGroup(
          this.validFrom,
          newValue,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SourceGroup#getType() type} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for type
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableRootGroup withType(@NotNull @Size(min = 1, max = 255) String value) {
      if (this.type == value) return this;
      @NotNull @Size(min = 1, max = 255) String newValue = Objects.requireNonNull(value, "type");
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          newValue,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link SourceGroup#getName() name} attribute.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for name (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withName(@Nullable @Size(max = 255) String value) {
      if (this.name == value) return this;
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          value,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link SourceGroup#getDescription() description} attribute.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for description (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withDescription(@Nullable @Size(max = 1024) String value) {
      if (this.description == value) return this;
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          value,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }


    /**
     * Copy the current immutable object with elements that replace the content of {@link SourceGroup#getSourceIds() sourceIds} set.
     * @param elements The elements to set
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withSourceIds(String... elements) {
      @NotNull Set<String> newValue = createUnmodifiableSet(createSafeList(Arrays.asList(elements), true, false));
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          newValue,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object with elements that replace the content of {@link SourceGroup#getSourceIds() sourceIds} set.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param elements An iterable of sourceIds elements to set
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withSourceIds(Iterable<String> elements) {
      // Returns this only if the very same set object is passed; any other iterable is copied even
      // when its contents are equal.
      if (this.sourceIds == elements) return this;
      @NotNull Set<String> newValue = createUnmodifiableSet(createSafeList(elements, true, false));
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          newValue,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object with elements that replace the content of {@link SourceGroup#getSubGroups() subGroups} set.
     * @param elements The elements to set
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withSubGroups(SourceGroup... elements) {
      @NotNull Set<SourceGroup> newValue = createUnmodifiableSet(createSafeList(Arrays.asList(elements), true, false));
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          newValue,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object with elements that replace the content of {@link SourceGroup#getSubGroups() subGroups} set.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param elements An iterable of subGroups elements to set
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withSubGroups(Iterable<? extends SourceGroup> elements) {
      if (this.subGroups == elements) return this;
      @NotNull Set<SourceGroup> newValue = createUnmodifiableSet(createSafeList(elements, true, false));
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          newValue,
          this.referenceLocation,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link SourceGroup#getReferenceLocation() referenceLocation} attribute.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for referenceLocation (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withReferenceLocation(@Nullable @Valid Location value) {
      if (this.referenceLocation == value) return this;
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          value,
          this.customData,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link SourceGroup#getCustomData() customData} attribute.
     * A value strict shallow identity check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for customData (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableRootGroup withCustomData(@Nullable @Valid CustomData value) {
      if (this.customData == value) return this;
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          value,
          this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link Identified#getId() id} attribute.
     * An equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for id (can be {@code null})
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableRootGroup withId(@Nullable String value) {
      // Unlike the other withers, id uses value equality, so an equal string returns this.
      if (Objects.equals(this.id, value)) return this;
      return validate(new ImmutableRootGroup(
          this.validFrom,
          this.namespace,
          this.type,
          this.name,
          this.description,
          this.sourceIds,
          this.subGroups,
          this.referenceLocation,
          this.customData,
          value));
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableRootGroup
          && equalTo((ImmutableRootGroup) another);
    }

    /**
     * Non-null attributes are compared directly; nullable ones go through Objects.equals.
     */
    private boolean equalTo(ImmutableRootGroup another) {
      return validFrom.equals(another.validFrom)
          && namespace.equals(another.namespace)
          && type.equals(another.type)
          && Objects.equals(name, another.name)
          && Objects.equals(description, another.description)
          && sourceIds.equals(another.sourceIds)
          && subGroups.equals(another.subGroups)
          && Objects.equals(referenceLocation, another.referenceLocation)
          && Objects.equals(customData, another.customData)
          && Objects.equals(id, another.id);
    }

    /**
     * Computes a hash code from attributes: {@code validFrom}, {@code namespace}, {@code type}, {@code name}, {@code description}, {@code sourceIds}, {@code subGroups}, {@code referenceLocation}, {@code customData}, {@code id}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Each step computes h = h*33 + field hash, starting from 5381; int overflow simply wraps.
      int h = 5381;
      h += (h << 5) + validFrom.hashCode();
      h += (h << 5) + namespace.hashCode();
      h += (h << 5) + type.hashCode();
      h += (h << 5) + Objects.hashCode(name);
      h += (h << 5) + Objects.hashCode(description);
      h += (h << 5) + sourceIds.hashCode();
      h += (h << 5) + subGroups.hashCode();
      h += (h << 5) + Objects.hashCode(referenceLocation);
      h += (h << 5) + Objects.hashCode(customData);
      h += (h << 5) + Objects.hashCode(id);
      return h;
    }

    /**
     * Prints the immutable value {@code RootGroup} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "RootGroup{"
          + "validFrom=" + validFrom
          + ", namespace=" + namespace
          + ", type=" + type
          + ", name=" + name
          + ", description=" + description
          + ", sourceIds=" + sourceIds
          + ", subGroups=" + subGroups
          + ", referenceLocation=" + referenceLocation
          + ", customData=" + customData
          + ", id=" + id
          + "}";
    }

    private static ImmutableRootGroup validate(ImmutableRootGroup instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link RootGroup} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable RootGroup instance
     */
    public static RootGroup copyOf(RootGroup instance) {
      // Already immutable instances are returned without copying.
      if (instance instanceof ImmutableRootGroup) {
        return (ImmutableRootGroup) instance;
      }
      return new RootGroupBuilder()
          .from(instance)
          .build();
    }

    /**
     * Re-runs validation after Java deserialization, which bypasses the constructors.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }

  /**
   * With checkNulls true a null element throws; with skipNulls true nulls are dropped first. An
   * empty Collection returns the shared empty list.
   */
  private static <T> List<T> createSafeList(Iterable<? extends T> iterable, boolean checkNulls, boolean skipNulls) {
    ArrayList<T> list;
    if (iterable instanceof Collection<?>) {
      int size = ((Collection<?>) iterable).size();
      if (size == 0) return Collections.emptyList();
      list = new ArrayList<>();
    } else {
      list = new ArrayList<>();
    }
    for (T element : iterable) {
      if (skipNulls && element == null) continue;
      if (checkNulls) Objects.requireNonNull(element, "element");
      list.add(element);
    }
    return list;
  }

  /**
   * The result size can be smaller than the list size when elements repeat, e.g. ["a","a","b"]
   * gives {a, b}.
   */
  private static <T> Set<T> createUnmodifiableSet(List<T> list) {
    // Creates compact unmodifiable set, avoiding wrapping for singleton.
    switch(list.size()) {
    case 0:
        return Collections.emptySet();
    case 1:
        return Collections.singleton(list.get(0));
    default:
        // LinkedHashSet keeps the first occurrence order of elements.
        Set<T> set = new LinkedHashSet<>(list.size());
        set.addAll(list);
        return Collections.unmodifiableSet(set);
    }
  }
}
