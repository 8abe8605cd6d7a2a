package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.dto.SortOrder;
import com.landetia.platform.resource.Identified;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builder for immutable WeatherMessageFilter instances.
 *
 * @see WeatherMessageFilter
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class WeatherMessageFilterBuilder {

    @Nullable
    private @NotNull WeatherMessageQueryCriteria queryCriteria;
    @Nullable
    private @NotNull SortOrder sortOrder;
    @Nullable
    private String id;

    /**
     * Fills this builder with the content of an existing WeatherMessageFilter
     *
     * @param instance instance to copy data from
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final WeatherMessageFilterBuilder from(final WeatherMessageFilter instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fills this builder with the content of an existing Identified
     *
     * @param instance instance to copy data from
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final WeatherMessageFilterBuilder from(final Identified instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * A WeatherMessageFilter is also Identified, so both branches run for it. The first copies the
     * filter attributes and the second copies the id.
     */
    private void from(final Object object) {
        if (object instanceof WeatherMessageFilter) {
            final WeatherMessageFilter instance = (WeatherMessageFilter) object;
            queryCriteria(instance.getQueryCriteria());
            sortOrder(instance.getSortOrder());
        }
        if (object instanceof Identified) {
            final Identified instance = (Identified) object;
            final String idValue = instance.getId();
            // A null id is skipped so that it does not overwrite an id already set on this
            // builder.
            if (idValue != null) {
                id(idValue);
            }
        }
    }

    /**
     * Initializes value for {@link WeatherMessageFilter#getQueryCriteria() queryCriteria}.
     *
     * @param queryCriteria value for queryCriteria to build with
     * @return this builder
     */
    @JsonProperty(value = "queryCriteria")
    @CanIgnoreReturnValue
    public final WeatherMessageFilterBuilder queryCriteria(@NotNull final WeatherMessageQueryCriteria queryCriteria) {
        this.queryCriteria = Objects.requireNonNull(queryCriteria, "queryCriteria");
        return this;
    }

    /**
     * Initializes value for {@link WeatherMessageFilter#getSortOrder() sortOrder}.
     *
     * @param sortOrder value for sortOrder to build with
     * @return this builder
     */
    @JsonProperty(value = "sortOrder")
    @CanIgnoreReturnValue
    public final WeatherMessageFilterBuilder sortOrder(@NotNull final SortOrder sortOrder) {
        this.sortOrder = Objects.requireNonNull(sortOrder, "sortOrder");
        return this;
    }

    /**
     * Initializes value for {@link Identified#getId() id}.
     *
     * @param id value for id to build with
     * @return this builder
     */
    @JsonProperty(value = "id")
    @CanIgnoreReturnValue
    public final WeatherMessageFilterBuilder id(@Nullable final String id) {
        this.id = id;
        return this;
    }

    /**
     * Clears all values captured
     *
     * @return this builder
     */
    @CanIgnoreReturnValue
    public WeatherMessageFilterBuilder clear() {
        // Resetting to null restores the defaults on the next build, because null is read as
        // unset.
        queryCriteria = null;
        sortOrder = null;
        id = null;
        return this;
    }

    /**
     * Create a validated immutable instance of {@code WeatherMessageFilter} initialized with the values set to this
     * builder; defaults are computed for unset attributes. A new instance is returned each time it is called.
     *
     * @return immutable instance of {@code WeatherMessageFilter}
     */
    public WeatherMessageFilter build() {
        // Every built instance goes through validate(), so an invalid sort order fails here rather
        // than later.
        return ImmutableWeatherMessageFilter.validate(new ImmutableWeatherMessageFilter(this));
    }

    /**
     * Immutable implementation of {@link WeatherMessageFilter}
     */
    @CheckReturnValue
    @Immutable
    @SuppressWarnings({
        "all", "initialization.field.uninitialized"
    })
    static final class ImmutableWeatherMessageFilter implements WeatherMessageFilter, Serializable {

        private final @NotNull WeatherMessageQueryCriteria queryCriteria;
        private final @NotNull SortOrder sortOrder;
        @Nullable
        private final String id;

        /**
         * @return criteria for querying weather messages
         */
        @JsonProperty(value = "queryCriteria")
        @Override
        public @NotNull WeatherMessageQueryCriteria getQueryCriteria() {
            // initShim is non-null only while the constructor is running, so defaults can be
            // computed lazily during construction. Afterwards the final fields are read.
            final InitShim shim = this.initShim;
            return shim != null ? shim.getQueryCriteria() : this.queryCriteria;
        }

        /**
         * @return sort order for result
         */
        @JsonProperty(value = "sortOrder")
        @Override
        public @NotNull SortOrder getSortOrder() {
            final InitShim shim = this.initShim;
            return shim != null ? shim.getSortOrder() : this.sortOrder;
        }

        /**
         * @return the id
         */
        @JsonProperty(value = "id")
        @Override
        public @Nullable String getId() {
            return id;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessageFilter#getQueryCriteria()
         * queryCriteria} attribute. A reference equality check is used to prevent copying of the same value by
         * returning {@code this}.
         *
         * @param value A new value for queryCriteria
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageFilter withQueryCriteria(@NotNull final WeatherMessageQueryCriteria value) {
            // A reference check, not equals(), is used here. A distinct but equal value still
            // produces a new copy.
            if (this.queryCriteria == value) {
                return this;
            }
            final @NotNull WeatherMessageQueryCriteria newValue =
                    Objects.requireNonNull(value, "queryCriteria");
            return validate(new ImmutableWeatherMessageFilter(newValue, this.sortOrder, this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessageFilter#getSortOrder()
         * sortOrder} attribute. A reference equality check is used to prevent copying of the same value by returning
         * {@code this}.
         *
         * @param value A new value for sortOrder
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageFilter withSortOrder(@NotNull final SortOrder value) {
            if (this.sortOrder == value) {
                return this;
            }
            final @NotNull SortOrder newValue =
                    Objects.requireNonNull(value, "sortOrder");
            return validate(new ImmutableWeatherMessageFilter(this.queryCriteria, newValue, this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Identified#getId() id} attribute. A value
         * equality check is used to prevent copying of the same value by returning {@code this}.
         *
         * @param value A new value for id (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageFilter withId(@Nullable final String value) {
            // The id uses value equality, unlike the reference checks used for the other
            // attributes.
            if (Objects.equals(this.id, value)) {
                return this;
            }
            return validate(new ImmutableWeatherMessageFilter(this.queryCriteria, this.sortOrder, value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableWeatherMessageFilter} that have equal attribute
         * values.
         *
         * @param another the object to compare with
         * @return {@code true} if {@code this} object is equal to {@code another} object
         */
        @Override
        public boolean equals(@Nullable final Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableWeatherMessageFilter
                    && equalTo((ImmutableWeatherMessageFilter) another);
        }

        private boolean equalTo(final ImmutableWeatherMessageFilter another) {
            return this.queryCriteria.equals(another.queryCriteria)
                    && this.sortOrder.equals(another.sortOrder)
                    && Objects.equals(this.id, another.id);
        }

        /**
         * Computes a hash code from attributes: {@code queryCriteria}, {@code sortOrder}, {@code id}.
         *
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // A djb2-style hash: each step multiplies by 33 and adds the next attribute hash.
            // Overflow simply wraps.
            int h = 5381;
            h += (h << 5) + this.queryCriteria.hashCode();
            h += (h << 5) + this.sortOrder.hashCode();
            h += (h << 5) + Objects.hashCode(this.id);
            return h;
        }

        /**
         * Prints the immutable value {@code WeatherMessageFilter} with attribute values.
         *
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "WeatherMessageFilter{" + "queryCriteria=" + queryCriteria + ", sortOrder=" + sortOrder + ", id="
                    + id + "}";
        }

        private static ImmutableWeatherMessageFilter validate(final ImmutableWeatherMessageFilter instance) {
            instance.validate();
            return instance;
        }

        // Null-filled constructor with no callers in this file. validate() would fail on an
        // instance created this way.
        private ImmutableWeatherMessageFilter() {
            this.queryCriteria = null;
            this.sortOrder = null;
            this.id = null;
            this.initShim = null;
        }

        /**
         * Construct a new immutable {@code ImmutableWeatherMessageFilter} instance.
         *
         * @param queryCriteria The value for the {@code queryCriteria} attribute
         * @param sortOrder The value for the {@code sortOrder} attribute
         * @param id The value for the {@code id} attribute
         */
        private ImmutableWeatherMessageFilter(
                @NotNull final WeatherMessageQueryCriteria queryCriteria,
                @NotNull final SortOrder sortOrder,
                @Nullable final String id) {
            this.queryCriteria = queryCriteria;
            this.sortOrder = sortOrder;
            this.id = id;
            this.initShim = null;
        }

        /**
         * Creates an immutable copy of a {@link WeatherMessageFilter} value. Uses accessors to get values to initialize
         * the new immutable instance. If an instance is already immutable, it is returned as is.
         *
         * @param instance The instance to copy
         * @return A copied immutable WeatherMessageFilter instance
         */
        public static WeatherMessageFilter copyOf(final WeatherMessageFilter instance) {
            if (instance instanceof ImmutableWeatherMessageFilter) {
                return (ImmutableWeatherMessageFilter) instance;
            }
            return new WeatherMessageFilterBuilder().from(instance).build();
        }

        // Created per instance and cleared at the end of the builder constructor. Being transient,
        // it is absent after deserialization.
        private transient volatile InitShim initShim = new InitShim();

        @SuppressWarnings({
            "all"
        })
        private final class InitShim {

            private @NotNull WeatherMessageQueryCriteria queryCriteria;

            private int queryCriteriaBuildStage;

            @NotNull
            WeatherMessageQueryCriteria getQueryCriteria() {
                // Re-entering while this attribute is still initializing means one default depends
                // on itself through the other. The check fails fast instead of recursing forever.
                if (this.queryCriteriaBuildStage == STAGE_INITIALIZING) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (this.queryCriteriaBuildStage == STAGE_UNINITIALIZED) {
                    this.queryCriteriaBuildStage = STAGE_INITIALIZING;
                    this.queryCriteria =
                            Objects.requireNonNull(ImmutableWeatherMessageFilter.this.getQueryCriteriaInitialize(),
                                "queryCriteria");
                    this.queryCriteriaBuildStage = STAGE_INITIALIZED;
                }
                return this.queryCriteria;
            }

            // Builder-supplied values are marked initialized, so their defaults are never
            // computed.
            void queryCriteria(@NotNull final WeatherMessageQueryCriteria queryCriteria) {
                this.queryCriteria = queryCriteria;
                this.queryCriteriaBuildStage = STAGE_INITIALIZED;
            }

            private @NotNull SortOrder sortOrder;

            private int sortOrderBuildStage;

            @NotNull
            SortOrder getSortOrder() {
                if (this.sortOrderBuildStage == STAGE_INITIALIZING) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (this.sortOrderBuildStage == STAGE_UNINITIALIZED) {
                    this.sortOrderBuildStage = STAGE_INITIALIZING;
                    this.sortOrder =
                            Objects.requireNonNull(ImmutableWeatherMessageFilter.this.getSortOrderInitialize(),
                                "sortOrder");
                    this.sortOrderBuildStage = STAGE_INITIALIZED;
                }
                return this.sortOrder;
            }

            void sortOrder(@NotNull final SortOrder sortOrder) {
                this.sortOrder = sortOrder;
                this.sortOrderBuildStage = STAGE_INITIALIZED;
            }

            private String formatInitCycleMessage() {
                final ArrayList<String> attributes = new ArrayList<>();
                if (this.queryCriteriaBuildStage == STAGE_INITIALIZING) {
                    attributes.add("queryCriteria");
                }
                if (this.sortOrderBuildStage == STAGE_INITIALIZING) {
                    attributes.add("sortOrder");
                }
                return "Cannot build WeatherMessageFilter, attribute initializers form cycle" + attributes;
            }
        }

        // The three stages form a per-attribute state machine: 0 means the default is not yet
        // computed, -1 means it is in progress and is used for cycle detection, and 1 means the
        // value is ready.
        private static final int STAGE_INITIALIZING = -1;

        private static final int STAGE_UNINITIALIZED = 0;

        private static final int STAGE_INITIALIZED = 1;

        // Calls the interface default body directly. Calling getQueryCriteria() would route back
        // through the shim.
        private @NotNull WeatherMessageQueryCriteria getQueryCriteriaInitialize() {
            return WeatherMessageFilter.super.getQueryCriteria();
        }

        private @NotNull SortOrder getSortOrderInitialize() {
            return WeatherMessageFilter.super.getSortOrder();
        }

        /**
         * Constructs an instance from the builder's values, computing defaults for attributes the builder left unset.
         *
         * @param builder A WeatherMessageFilterBuilder
         */
        private ImmutableWeatherMessageFilter(final WeatherMessageFilterBuilder builder) {
            // Explicit values are pushed into the shim before any default is read. This lets a
            // default that reads another attribute see the builder's value.
            this.id = builder.id;
            if (builder.queryCriteria != null) {
                initShim.queryCriteria(builder.queryCriteria);
            }
            if (builder.sortOrder != null) {
                initShim.sortOrder(builder.sortOrder);
            }
            this.queryCriteria = initShim.getQueryCriteria();
            this.sortOrder = initShim.getSortOrder();
            // Clearing the shim switches the getters over to the final fields.
            this.initShim = null;
        }

        private static final long serialVersionUID = 1L;

        // Deserialized instances skip the constructors, so validation is re-run here.
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }
}
