package com.landetia.platform.sdk.source.query;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Mutable builder for one thread; unset queryCriteria is resolved to the default at build time.
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class SourceFilterBuilder {

    /**
     * Null here means not set yet, which makes build use the interface default.
     */
    @Nullable
    @NotNull private SourceFilterQueryCriteria queryCriteria;

    @CanIgnoreReturnValue
    public final SourceFilterBuilder from(SourceFilter instance) {
        Objects.requireNonNull(instance, "instance");
        // Copies the criteria reference without copying the criteria object itself.
        queryCriteria(instance.getQueryCriteria());
        return this;
    }

    /**
     * Filter criteria for returned result set.
     * @param queryCriteria queryCriteria
     * @return this builder for use in a chained invocation
     */
    @JsonProperty("queryCriteria")
    @CanIgnoreReturnValue
    public final SourceFilterBuilder queryCriteria(@NotNull SourceFilterQueryCriteria queryCriteria) {
        // Rejects null explicitly; use clear to return to the default instead.
        this.queryCriteria = Objects.requireNonNull(queryCriteria, "queryCriteria");
        return this;
    }

    /** Clears all attributes. */
    @CanIgnoreReturnValue
    public SourceFilterBuilder clear() {
        // Resets to unset, so the next build falls back to default empty criteria.
        queryCriteria = null;
        return this;
    }

    public SourceFilter build() {
        return new ImmutableSourceFilter(this);
    }

    @Immutable
    @CheckReturnValue
    static final class ImmutableSourceFilter implements SourceFilter, Serializable {
        private final @NotNull SourceFilterQueryCriteria queryCriteria;
        private static final long serialVersionUID = 1L;
        /**
         * Leaves queryCriteria null, breaking the non-null rule that equals and hashCode depend
         * on.
         */
        private ImmutableSourceFilter() {
            this.queryCriteria = null;
        }
        private ImmutableSourceFilter(SourceFilterBuilder builder) {
            // Uses the builder value if set, otherwise calls the interface default through
            // SourceFilter.super, since this class overrides the getter.
            this.queryCriteria = builder.queryCriteria != null
                    ? builder.queryCriteria
                    : Objects.requireNonNull(SourceFilter.super.getQueryCriteria(), "queryCriteria");
        }
        private ImmutableSourceFilter(@NotNull SourceFilterQueryCriteria queryCriteria) {
            this.queryCriteria = queryCriteria;
        }
        /**
         * Filter criteria for returned result set.
         * @return A filter criteria object
         */
        @JsonProperty("queryCriteria")
        @Override
        public @NotNull SourceFilterQueryCriteria getQueryCriteria() {
            return queryCriteria;
        }
        /**
         * Copy the current immutable object with value for {@link #getQueryCriteria() queryCriteria} attribute. A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for queryCriteria (must not be {@code null})
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSourceFilter withQueryCriteria(@NotNull SourceFilterQueryCriteria value) {
            // Identity check only: equal but distinct criteria still produce a new instance.
            if (this.queryCriteria == value) return this;
            @NotNull final SourceFilterQueryCriteria newValue = Objects.requireNonNull(value, "queryCriteria");
            return new ImmutableSourceFilter(newValue);
        }
        /**
         * This instance equals to all instances of {@code ImmutableSourceFilter} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableSourceFilter
                    && equalTo((ImmutableSourceFilter) another);
        }
        private boolean equalTo(ImmutableSourceFilter another) {
            // Calls equals directly because queryCriteria is non-null for every instance the
            // builder makes.
            return queryCriteria.equals(another.queryCriteria);
        }
        /**
         * Computes a hash code from attributes: {@code queryCriteria}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            int h = 5381;
            // Same 5381/33 scheme as other values; with one attribute this is 5381*33 + criteria
            // hash.
            h += (h << 5) + queryCriteria.hashCode();
            return h;
        }
        /**
         * Prints the immutable value {@code SourceFilter} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SourceFilter{"
                    + "queryCriteria=" + queryCriteria
                    + "}";
        }
        /**
         * Creates an immutable copy of a {@link SourceFilter} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable SourceFilter instance
         */
        public static SourceFilter copyOf(SourceFilter instance) {
            // Already immutable, so it is returned as is without copying.
            if (instance instanceof ImmutableSourceFilter) {
                return (ImmutableSourceFilter) instance;
            }
            return new SourceFilterBuilder()
                    .from(instance)
                    .build();
        }
    }
}
