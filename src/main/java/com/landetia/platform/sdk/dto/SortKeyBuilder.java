package com.landetia.platform.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builds instances of type {@link SortKey SortKey}. Initialize attributes and then invoke the {@link #build()} method
 * to create an immutable instance.
 *
 * <p>
 * <em>{@code SortKeyBuilder} is not thread-safe and generally should not be stored in a field or collection such as on
 * a {@code Set}.</em>
 */
@ParametersAreNonnullByDefault
@JsonIgnoreProperties(ignoreUnknown = true)
@NotThreadSafe
public final class SortKeyBuilder {

    /**
     * Each required attribute clears its bit in initBits once set; build() needs all of them
     * cleared.
     */
    private static final long INIT_BIT_SORT_FIELD = 0x1L;
    /**
     * Shares the value 0x1 with the init bit but lives in the separate optBits, so they do not
     * collide.
     */
    private static final long OPT_BIT_IS_ASCENDING = 0x1L;

    /**
     * Starts with the sortField bit set, meaning sortField is still missing.
     */
    private long initBits = 0x1L;
    private long optBits;

    private @Nullable String sortField;
    /**
     * A false value here is ambiguous on its own; optBits tells whether it was set explicitly.
     */
    private boolean isAscending;

    /**
     * Initializes the value for the {@link SortKey#getSortField()
     * sortField} attribute.
     * 
     * @param sortField The value for sortField
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("sortField")
    public final SortKeyBuilder sortField(String sortField) {
        // Null is rejected at once, so a built SortKey never has a null sortField.
        this.sortField = Objects.requireNonNull(sortField, "sortField");
        initBits &= ~INIT_BIT_SORT_FIELD;
        return this;
    }

    /**
     * Initializes the value for the {@link SortKey#isAscending() isAscending} attribute. If not set, the default
     * of {@link SortKey#isAscending()} is used.
     * 
     * @param isAscending The value for isAscending
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("isAscending")
    public final SortKeyBuilder isAscending(boolean isAscending) {
        this.isAscending = isAscending;
        // Marks isAscending as explicitly set so build() uses it in place of the default true.
        optBits |= OPT_BIT_IS_ASCENDING;
        return this;
    }

    /**
     * Fills the builder from an instance. Initializes all attributes in this builder with values from {@code instance}.
     * 
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final SortKeyBuilder from(SortKey instance) {
        Objects.requireNonNull(instance, "instance");
        // Both values are copied, so isAscending counts as explicitly set even if the source
        // relied on the default.
        sortField(instance.getSortField());
        isAscending(instance.isAscending());
        return this;
    }

    /**
     * Clears all attributes in this builder. This method can be used to re-initialize a builder so that reused.
     * 
     * @return {@code this} builder for use in a chained invocation
     */
    public SortKeyBuilder clear() {
        // Resets to the initial state: sortField required again and isAscending back to default.
        initBits = 0x1L;
        optBits = 0;
        sortField = null;
        isAscending = false;
        return this;
    }

    /**
     * Builds a new {@link SortKey SortKey}.
     * 
     * @return An immutable instance of SortKey
     * @throws IllegalStateException if any required attributes are missing
     */
    public SortKey build() {
        // Any bit still set names a required attribute that was never given.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableSortKey(this);
    }

    private boolean isAscendingIsSet() {
        return (optBits & OPT_BIT_IS_ASCENDING) != 0;
    }

    /**
     * Lists the names of all missing required attributes, e.g. "[sortField]".
     */
    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_SORT_FIELD) != 0) {
            attributes.add("sortField");
        }
        return "Cannot build SortKey, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link SortKey}.
     * <p>
     * Use the enclosing builder to create immutable instances. Use the static copy of method to create an immutable
     * copy: {@code ImmutableSortKey.copyOf(SortKey)}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Immutable
    static final class ImmutableSortKey implements SortKey, Serializable {

        private final String sortField;
        private final boolean isAscending;

        /**
         * No-argument constructor leaves sortField null.
         */
        private ImmutableSortKey() {
            sortField = null;
            isAscending = false;
        }

        private ImmutableSortKey(SortKeyBuilder builder) {
            this.sortField = builder.sortField;
            // An unset isAscending falls back to the interface default (true), not to the
            // builder's false.
            this.isAscending = builder.isAscendingIsSet() ? builder.isAscending : SortKey.super.isAscending();
        }

        /**
         * Used by the with methods; the caller has already checked sortField for null.
         */
        private ImmutableSortKey(String sortField, boolean isAscending) {
            this.sortField = sortField;
            this.isAscending = isAscending;
        }

        /**
         * @return The value of the {@code sortField} attribute
         */
        @Override
        @JsonProperty("sortField")
        public String getSortField() {
            return sortField;
        }

        /**
         * @return The value of the {@code isAscending} attribute
         */
        @Override
        @JsonProperty("isAscending")
        public boolean isAscending() {
            return isAscending;
        }

        /**
         * Copy of current immutable object by setting a value for the {@link SortKey#getSortField() sortField} attribute.
         * 
         * @param value A new value for sortField
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSortKey withSortField(String value) {
            // A null value is not equal here and then fails the null check below with
            // NullPointerException.
            if (this.sortField.equals(value)) {
                return this;
            }
            String newValue = Objects.requireNonNull(value, "sortField");
            return new ImmutableSortKey(newValue, this.isAscending);
        }

        /**
         * Copy of current immutable object by setting a value for the {@link SortKey#isAscending() isAscending} attribute.
         * 
         * @param value A new value for isAscending
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSortKey withIsAscending(boolean value) {
            if (this.isAscending == value) {
                return this;
            }
            return new ImmutableSortKey(this.sortField, value);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableSortKey} that have equal attribute values.
         * 
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another)
                return true;
            return another instanceof ImmutableSortKey
                    && equalTo((ImmutableSortKey) another);
        }

        private boolean equalTo(ImmutableSortKey another) {
            // sortField is never null for builder-made instances, so it is dereferenced without a
            // null check.
            return sortField.equals(another.sortField)
                    && isAscending == another.isAscending;
        }

        /**
         * Computes a hash code from attributes: {@code sortField}, {@code isAscending}.
         * 
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Same 33-multiplier mix as ImmutableIdentifier: start 5381, then fold in sortField
            // and isAscending in order.
            int h = 5381;
            h += (h << 5) + sortField.hashCode();
            h += (h << 5) + Boolean.hashCode(isAscending);
            return h;
        }

        /**
         * Prints the immutable value {@code SortKey} with attribute values.
         * 
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SortKey" + "{"
                    + "sortField=" + sortField
                    + ", isAscending=" + isAscending
                    + "}";
        }

        private static final long serialVersionUID = 1L;

        /**
         * Creates an immutable copy of a {@link SortKey SortKey} value. Uses accessors to get values to initialize the new
         * immutable instance. If an instance is already immutable, it is returned as is.
         * 
         * @param instance The instance to copy
         * @return A copied immutable SortKey instance
         */
        public static SortKey copyOf(SortKey instance) {
            // Instances of this class are returned as they are, without copying.
            if (instance instanceof ImmutableSortKey) {
                return (ImmutableSortKey) instance;
            }
            // Going through the builder throws if the source returns a null sortField.
            return new SortKeyBuilder()
                    .from(instance)
                    .build();
        }
    }
}
