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
import javax.validation.constraints.Size;

/**
 * Builder class for SubGroup.
 *
 */
@SuppressWarnings("all")
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SubGroupBuilder {
    /**
     * Bit for the one required attribute; type() clears it, and build() fails while any bit
     * remains set.
     */
    private static final long INIT_BIT_TYPE = 0x1L;
    /**
     * Starts with the type bit set, so build() throws until type has been given.
     */
    private long initBits = 0x1L;

    private @Nullable @NotNull @Size(min=1, max=255) String type;
    private @Nullable @Size(max=255) String name;
    private @Nullable @Size(max=1024) String description;
    /**
     * Kept as lists so that insertion order is preserved; duplicates are removed only when build()
     * turns them into sets.
     */
    private List<String> sourceIds = new ArrayList<String>();
    private List<SourceGroup> subGroups = new ArrayList<SourceGroup>();
    private @Nullable @Valid Location referenceLocation;
    private @Nullable @Valid CustomData customData;
    private @Nullable String id;

    /**
     * Fill a builder with attribute values from the provided {@code com.landetia.platform.resource.Identified} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder from(Identified instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code com.landetia.platform.sourcegroup.service.api.SourceGroup} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder from(SourceGroup instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code com.landetia.platform.sourcegroup.service.api.SubGroup} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder from(SubGroup instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * One method serves all overloads; each instanceof branch copies the attributes of that
     * interface.
     */
    private void from(Object object) {
        if (object instanceof Identified) {
            Identified instance = (Identified) object;
            String idValue = instance.getId();
            // Null optional values are skipped, so an absent value never overwrites one already
            // set in this builder.
            if (idValue != null) {
                id(idValue);
            }
        }
        if (object instanceof SourceGroup) {
            SourceGroup instance = (SourceGroup) object;
            @Nullable @Valid Location referenceLocationValue = instance.getReferenceLocation();
            if (referenceLocationValue != null) {
                referenceLocation(referenceLocationValue);
            }
            @Nullable @Size(max=255) String nameValue = instance.getName();
            if (nameValue != null) {
                name(nameValue);
            }
            // Subgroups and source ids are appended to what the builder already holds, not
            // replaced.
            addAllSubGroups(instance.getSubGroups());
            @Nullable @Size(max=1024) String descriptionValue = instance.getDescription();
            if (descriptionValue != null) {
                description(descriptionValue);
            }
            @Nullable @Valid CustomData customDataValue = instance.getCustomData();
            if (customDataValue != null) {
                customData(customDataValue);
            }
            // Type is always copied, which also marks the required attribute as set.
            type(instance.getType());
            addAllSourceIds(instance.getSourceIds());
        }
    }

    /**
     * Initializes the value for the {@link SourceGroup#getType() type} attribute.
     * @param type The value for type
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("type")
    @CanIgnoreReturnValue
    public final SubGroupBuilder type(@NotNull @Size(min=1, max=255) String type) {
        this.type = Objects.requireNonNull(type, "type");
        // Marks type as provided, so build() no longer reports it missing.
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
    public final SubGroupBuilder name(@Nullable @Size(max=255) String name) {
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
    public final SubGroupBuilder description(@Nullable @Size(max=1024) String description) {
        this.description = description;
        return this;
    }

    /**
     * Adds one element to {@link SourceGroup#getSourceIds() sourceIds} set.
     * @param element A sourceIds element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder addSourceId(String element) {
        this.sourceIds.add(Objects.requireNonNull(element, "sourceIds element"));
        return this;
    }

    /**
     * Adds elements to {@link SourceGroup#getSourceIds() sourceIds} set.
     * @param elements An array of sourceIds elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder addSourceId(String... elements) {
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
    public final SubGroupBuilder sourceIds(Iterable<String> elements) {
        // Clears first so that, unlike addAllSourceIds, this call replaces the contents; the JSON
        // property maps here.
        this.sourceIds.clear();
        return addAllSourceIds(elements);
    }

    /**
     * Adds elements to {@link SourceGroup#getSourceIds() sourceIds} set.
     * @param elements An iterable of sourceIds elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder addAllSourceIds(Iterable<String> elements) {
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
    public final SubGroupBuilder addSubGroup(SourceGroup element) {
        this.subGroups.add(Objects.requireNonNull(element, "subGroups element"));
        return this;
    }

    /**
     * Adds elements to {@link SourceGroup#getSubGroups() subGroups} set.
     * @param elements An array of subGroups elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder addSubGroup(SourceGroup... elements) {
        for (SourceGroup element : elements) {
            this.subGroups.add(Objects.requireNonNull(element, "subGroups element"));
        }
        return this;
    }


    /**
     * Sets or replaces all elements for {@link SourceGroup#getSubGroups() subGroups} set.
     * @param elements An iterable of subGroups elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("subGroups")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonDeserialize(contentAs = SubGroup.class)
    @CanIgnoreReturnValue
    public final SubGroupBuilder subGroups(Iterable<? extends SourceGroup> elements) {
        // Replaces the current subgroups; JSON elements are read as SubGroup because of contentAs.
        this.subGroups.clear();
        return addAllSubGroups(elements);
    }

    /**
     * Adds elements to {@link SourceGroup#getSubGroups() subGroups} set.
     * @param elements An iterable of subGroups elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SubGroupBuilder addAllSubGroups(Iterable<? extends SourceGroup> elements) {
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
    public final SubGroupBuilder referenceLocation(@Nullable @Valid Location referenceLocation) {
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
    public final SubGroupBuilder customData(@Nullable @Valid CustomData customData) {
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
    public final SubGroupBuilder id(@Nullable String id) {
        this.id = id;
        return this;
    }

    /**
     * Clears the value of all attributes of this builder (or attribute collections).
     * Primitive attributes like booleans or numbers will be set to their defaults.
     *
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public SubGroupBuilder clear() {
        // Sets the type bit again, so a cleared builder needs a new type before build().
        initBits = 0x1L;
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
     * Builds a new {@link ImmutableSubGroup ImmutableSubGroup}.
     * @return An immutable instance of SubGroup
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public SubGroup build() {
        // Any remaining init bit means a required attribute is missing; the message lists which
        // ones.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Lists become unmodifiable, de-duplicated sets, and validate runs check(), so an invalid
        // group throws IllegalStateException here.
        return ImmutableSubGroup.validate(new ImmutableSubGroup(type, name, description, createUnmodifiableSet(sourceIds), createUnmodifiableSet(subGroups), referenceLocation, customData, id));
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<String>();
        if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
        return "Cannot build SubGroup, some of required attributes are not set " + attributes;
    }

    /**
     * Every instance is built through validate, so each one has passed SourceGroup.check().
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableSubGroup implements SubGroup, Serializable {

        private final @NotNull @Size(min=1, max=255) String type;
        private final @Nullable @Size(max=255) String name;
        private final @Nullable @Size(max=1024) String description;
        private final @NotNull Set<String> sourceIds;
        private final @NotNull Set<SourceGroup> subGroups;
        private final @Nullable @Valid Location referenceLocation;
        private final @Nullable @Valid CustomData customData;
        private final @Nullable String id;
        private static final long serialVersionUID = 1L;

        /**
         * No-argument constructor leaving all fields null; any instance created this way never
         * passes through validate or check().
         */
        private ImmutableSubGroup() {
            this.type = null;
            this.name = null;
            this.description = null;
            this.sourceIds = null;
            this.subGroups = null;
            this.referenceLocation = null;
            this.customData = null;
            this.id = null;
        }

        private ImmutableSubGroup(@NotNull @Size(min=1, max=255) String type, @Nullable @Size(max=255) String name, @Nullable @Size(max=1024) String description, @NotNull Set<String> sourceIds, @NotNull Set<SourceGroup> subGroups, @Nullable @Valid Location referenceLocation, @Nullable @Valid CustomData customData, @Nullable String id) {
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
         * Type of information.
         * Used by client to detect which class to use for display.
         * Must start with source group type string '-sourcegroup'. Reserved source group types:
         * '-sourcegroup-rms-maxid', '-sourcegroup-rms' &amp; '-sourcegroup-rms-any'.
         * This information is not used by StandardSourceGroupService, client code must use this field to
         * select right specialized service for operations.
         * @return the type of this resource
         */
        @JsonProperty("type")
        @Override
        public @NotNull @Size(min=1, max=255) String getType() {
            return type;
        }

        /**
         * Returns textual name of the group. Can be null.
         * Must be a reccognizable name to help to locate
         * the source group in hierarchy.
         * @return the name of this resource
         */
        @JsonProperty("name")
        @Override
        public @Nullable @Size(max=255) String getName() {
            return name;
        }

        /**
         * Returns textual additional information about this source group.
         * Can be null.
         * @return the description for the {@link RootGroup}
         */
        @JsonProperty("description")
        @Override
        public @Nullable @Size(max=1024) String getDescription() {
            return description;
        }

        /**
         * Returns the ids of sources of different types.
         * <ul>
         * <li>For EDR the id is in format "edr:device=STATION_BP_MAB20052207_05"
         * or "sl:device=MAB20052207_05".</li>
         * <li>For GRID the id is in format "grid:grid-source=SITENAME'</li>
         * </ul>
         * @return the source ids for the {@link SourceGroup}
         */
        @JsonProperty("sourceIds")
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @Override
        public @NotNull Set<String> getSourceIds() {
            return sourceIds;
        }

        /**
         * Sub hierarchy of source groups. Must be an empty set in {@link SubGroup}.
         * Used only of {@link RootGroup} classes.
         * @return Set of {@link SourceGroup} instances
         */
        @JsonProperty("subGroups")
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonDeserialize(contentAs = SubGroup.class)
        @Override
        public @NotNull Set<SourceGroup> getSubGroups() {
            return subGroups;
        }

        /**
         * Reference location for the {@link SourceGroup} when each sourceId is
         * stored without specific location.
         * See more from {@link LocatableResource}.
         * Can be null.
         * @return reference location for the {@link SourceGroup}
         */
        @JsonProperty("referenceLocation")
        @Override
        public @Nullable Location getReferenceLocation() {
            return referenceLocation;
        }

        /** Returns custom metadata associated to the resource. Can be null. */
        @JsonProperty("customData")
        @Override
        public @Nullable CustomData getCustomData() {
            return customData;
        }

        /**
         * Returns identifier of the resource instance.
         * @return String represents identifier of the resource instance.
         */
        @JsonProperty("id")
        @Override
        public @Nullable String getId() {
            return id;
        }

        /**
         * Copy current immutable object by setting a value for the {@link SourceGroup#getType() type} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for type
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withType(@NotNull @Size(min=1, max=255) String value) {
            // Identity comparison only: an equal but distinct string still produces a new,
            // re-validated copy.
            if (this.type == value) return this;
            @NotNull @Size(min=1, max=255) String newValue = Objects.requireNonNull(value, "type");
            return validate(new ImmutableSubGroup(newValue, this.name, this.description, this.sourceIds, this.subGroups, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object by setting a value for the {@link SourceGroup#getName() name} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for name (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withName(@Nullable @Size(max=255) String value) {
            if (this.name == value) return this;
            return validate(new ImmutableSubGroup(this.type, value, this.description, this.sourceIds, this.subGroups, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object by setting a value for the {@link SourceGroup#getDescription() description} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for description (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withDescription(@Nullable @Size(max=1024) String value) {
            if (this.description == value) return this;
            return validate(new ImmutableSubGroup(this.type, this.name, value, this.sourceIds, this.subGroups, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object with elements that replace the content of {@link SourceGroup#getSourceIds() sourceIds}.
         * A new copy is always made.
         * Note that the order of the elements will determine the order of the elements, duplicate elements are allowed
         * @param elements The elements to set
         * @return A modified copy of {@code this} object
         */
        public final ImmutableSubGroup withSourceIds(String... elements) {
            // Nulls are rejected, not skipped, and duplicates collapse when the set is built
            // despite the wording above.
            @NotNull Set<String> newValue = createUnmodifiableSet(SubGroupBuilder.createSafeList(Arrays.asList(elements), true, false));
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, newValue, this.subGroups, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object with elements that replace the content of {@link SourceGroup#getSourceIds() sourceIds}.
         * A shallow reference equality check is used on contents to prevent copying of the same value by returning {@code this}.
         * Note that the order of the elements will determine the order of the elements, duplicate elements are allowed
         * @param elements The elements to add
         * @return A modified copy of {@code this} object
         */
        public final ImmutableSubGroup withSourceIds(Iterable<String> elements) {
            // Returns this only when the same set object is passed back; equal contents in another
            // object still make a copy.
            if (this.sourceIds == elements) return this;
            @NotNull Set<String> newValue = createUnmodifiableSet(SubGroupBuilder.createSafeList(elements, true, false));
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, newValue, this.subGroups, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object with elements that replace the content of {@link SourceGroup#getSubGroups() subGroups}.
         * A new copy is always made.
         * Note that the order of the elements will determine the order of the elements, duplicate elements are allowed
         * @param elements The elements to set
         * @return A modified copy of {@code this} object
         */
        public final ImmutableSubGroup withSubGroups(SourceGroup... elements) {
            @NotNull Set<SourceGroup> newValue = createUnmodifiableSet(SubGroupBuilder.createSafeList(Arrays.asList(elements), true, false));
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, this.sourceIds, newValue, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object with elements that replace the content of {@link SourceGroup#getSubGroups() subGroups}.
         * A shallow reference equality check is used on contents to prevent copying of the same value by returning {@code this}.
         * Note that the order of the elements will determine the order of the elements, duplicate elements are allowed
         * @param elements The elements to add
         * @return A modified copy of {@code this} object
         */
        public final ImmutableSubGroup withSubGroups(Iterable<? extends SourceGroup> elements) {
            if (this.subGroups == elements) return this;
            @NotNull Set<SourceGroup> newValue = createUnmodifiableSet(SubGroupBuilder.createSafeList(elements, true, false));
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, this.sourceIds, newValue, this.referenceLocation, this.customData, this.id));
        }

        /**
         * Copy current immutable object by setting a value for the {@link SourceGroup#getReferenceLocation() referenceLocation} attribute.
         * A value strict equality check (identity) used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for referenceLocation (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withReferenceLocation(@Nullable @Valid Location value) {
            if (this.referenceLocation == value) return this;
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, this.sourceIds, this.subGroups, value, this.customData, this.id));
        }

        /**
         * Copy current immutable object by setting a value for the {@link SourceGroup#getCustomData() customData} attribute.
         * A value strict equality check (identity) used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for customData (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withCustomData(@Nullable @Valid CustomData value) {
            if (this.customData == value) return this;
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, this.sourceIds, this.subGroups, this.referenceLocation, value, this.id));
        }

        /**
         * Copy current immutable object by setting a value for the {@link Identified#getId() id} attribute.
         * An equals check used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for id (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSubGroup withId(@Nullable String value) {
            // Unlike the other withers, id is compared with equals, so an equal id string returns
            // this.
            if (Objects.equals(this.id, value)) return this;
            return validate(new ImmutableSubGroup(this.type, this.name, this.description, this.sourceIds, this.subGroups, this.referenceLocation, this.customData, value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableSubGroup} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableSubGroup
                && equalTo((ImmutableSubGroup) another);
        }

        private boolean equalTo(ImmutableSubGroup another) {
            // type and the sets are dereferenced directly because validated instances always have
            // them non-null.
            return type.equals(another.type)
                && Objects.equals(name, another.name)
                && Objects.equals(description, another.description)
                && sourceIds.equals(another.sourceIds)
                && subGroups.equals(another.subGroups)
                && Objects.equals(referenceLocation, another.referenceLocation)
                && Objects.equals(customData, another.customData)
                && Objects.equals(id, another.id);
        }

        /**
         * Computes a hash code from attributes: {@code type}, {@code name}, {@code description}, {@code sourceIds}, {@code subGroups}, {@code referenceLocation}, {@code customData}, {@code id}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Starts at 5381 and folds each attribute as h*33 + hash; for example 5381 becomes
            // 177573 plus the type hash.
            int h = 5381;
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
         * Prints the immutable value {@code SubGroup} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SubGroup{"
                + "type=" + type
                + ", name=" + name
                + ", description=" + description
                + ", sourceIds=" + sourceIds
                + ", subGroups=" + subGroups
                + ", referenceLocation=" + referenceLocation
                + ", customData=" + customData
                + ", id=" + id
                + "}";
        }

        private static ImmutableSubGroup validate(ImmutableSubGroup instance) {
            // Runs the interface's constraint check and throws IllegalStateException on the first
            // failing field.
            instance.check();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link SubGroup} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable SubGroup instance
         */
        public static SubGroup copyOf(SubGroup instance) {
            if (instance instanceof ImmutableSubGroup) {
                // Already immutable and validated, so the instance is returned as is without
                // copying.
                return (ImmutableSubGroup) instance;
            }
            return new SubGroupBuilder()
                .from(instance)
                .build();
        }

        /**
         * Java deserialization bypasses the constructors, so the read object is re-validated
         * before it is handed out.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }

    private static <T> List<T> createSafeList(Iterable<? extends T> iterable, boolean checkNulls, boolean skipNulls) {
        ArrayList<T> list;
        if (iterable instanceof Collection<?>) {
            int size = ((Collection<?>) iterable).size();
            // An empty collection shares the immutable empty list instead of allocating a new one.
            if (size == 0) return Collections.emptyList();
            list = new ArrayList<T>();
        } else {
            list = new ArrayList<T>();
        }
        for (T element : iterable) {
            if (skipNulls && element == null) continue;
            // With checkNulls true, a null element throws NullPointerException instead of being
            // added.
            if (checkNulls) Objects.requireNonNull(element, "element");
            list.add(element);
        }
        return list;
    }

    private static <T> Set<T> createUnmodifiableSet(List<T> list) {
        // Sizes 0 and 1 use the compact JDK sets; larger sizes keep the first-seen order and drop
        // duplicates, for example [a,b,a] becomes {a,b}.
        switch(list.size()) {
        case 0:
        return Collections.emptySet();
        case 1:
        return Collections.singleton(list.get(0));
        default:
        Set<T> set = new LinkedHashSet<T>(list.size());
        set.addAll(list);
        return Collections.unmodifiableSet(set);
        }
    }
}
