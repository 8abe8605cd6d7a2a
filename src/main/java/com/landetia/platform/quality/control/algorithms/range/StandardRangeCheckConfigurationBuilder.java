package com.landetia.platform.quality.control.algorithms.range;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.DoubleRange;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for the range check configuration; range and isEnabled must both be set before build,
 * and level, preTimeSeriesLength and postTimeSeriesLength fall back to the interface defaults when
 * left unset.
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
@JsonTypeName("standardRangeCheck")
@JsonIgnoreProperties(value = "level")
public final class StandardRangeCheckConfigurationBuilder {
    private static final long INIT_BIT_RANGE = 0x1;
    private static final long INIT_BIT_IS_ENABLED = 0x2;
    private static final long OPT_BIT_LEVEL = 0x1;
    /**
     * Both required bits start set, and each is cleared by its setter; build only succeeds once
     * the value reaches 0.
     */
    private long initBits = 0x3;
    private long optBits;

    private int level;
    @Nullable
    private DoubleRange range;
    @Nullable
    private Duration preTimeSeriesLength;
    @Nullable
    private Duration postTimeSeriesLength;
    private boolean isEnabled;

    /**
     * Fill a builder with attribute values from the provided {@code com.landetia.platform.quality.control.algorithms.range.StandardRangeCheckConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */

    @CanIgnoreReturnValue
    public final StandardRangeCheckConfigurationBuilder from(final StandardRangeCheckConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        this.from((Object) instance);
        return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */

    @CanIgnoreReturnValue
    public final StandardRangeCheckConfigurationBuilder from(final AlgorithmConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        this.from((Object) instance);
        return this;
    }

    /**
     * A StandardRangeCheckConfiguration is also an AlgorithmConfiguration, so both branches run
     * for it; the local bit stops the level from being copied twice.
     */
    private void from(final Object object) {
        long bits = 0;
        if (object instanceof StandardRangeCheckConfiguration) {
            final StandardRangeCheckConfiguration instance = (StandardRangeCheckConfiguration) object;
            if ((bits & 0x1) == 0) {
                level(instance.getLevel());
                bits |= 0x1;
            }
            // An instance that is only an AlgorithmConfiguration has no range, so build then fails
            // unless range is set separately.
            range(instance.getRange());
        }
        if (object instanceof AlgorithmConfiguration) {
            final AlgorithmConfiguration instance = (AlgorithmConfiguration) object;
            // These setters reject null, so a source whose durations are null makes from throw.
            postTimeSeriesLength(instance.getPostTimeSeriesLength());
            preTimeSeriesLength(instance.getPreTimeSeriesLength());
            if ((bits & 0x1) == 0) {
                level(instance.getLevel());
                bits |= 0x1;
            }
            isEnabled(instance.isEnabled());
        }
    }

    /**
     * Initializes the value for the {@link StandardRangeCheckConfiguration#getLevel() level} attribute.
     * @param level The value for level 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("level")
    @CanIgnoreReturnValue 
    public final StandardRangeCheckConfigurationBuilder level(int level) {
        this.level = level;
        // Marks the level as explicit so the immutable instance does not fall back to the default
        // level of 1.
        optBits |= OPT_BIT_LEVEL;
        return this;
    }

    /**
     * Initializes the value for the {@link StandardRangeCheckConfiguration#getRange() range} attribute.
     * <p><em>Required</em> {@link StandardRangeCheckConfiguration#getRange() range} attribute must be set before build.
     * @param range The value for range 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("range")
    @CanIgnoreReturnValue 
    public final StandardRangeCheckConfigurationBuilder range(DoubleRange range) {
        this.range = Objects.requireNonNull(range, "range");
        // Clears only the range bit; isEnabled stays required.
        initBits &= ~INIT_BIT_RANGE;
        return this;
    }

    /**
     * Initializes the value for the {@link StandardRangeCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
     * @param preTimeSeriesLength The value for preTimeSeriesLength 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("preTimeSeriesLength")
    @CanIgnoreReturnValue 
    public final StandardRangeCheckConfigurationBuilder preTimeSeriesLength(Duration preTimeSeriesLength) {
        this.preTimeSeriesLength = Objects.requireNonNull(preTimeSeriesLength, "preTimeSeriesLength");
        return this;
    }

    /**
     * Initializes the value for the {@link StandardRangeCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
     * @param postTimeSeriesLength The value for postTimeSeriesLength 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("postTimeSeriesLength")
    @CanIgnoreReturnValue 
    public final StandardRangeCheckConfigurationBuilder postTimeSeriesLength(Duration postTimeSeriesLength) {
        this.postTimeSeriesLength = Objects.requireNonNull(postTimeSeriesLength, "postTimeSeriesLength");
        return this;
    }

    /**
     * Initializes the value for the {@link StandardRangeCheckConfiguration#isEnabled() isEnabled} attribute.
     * <p><em>Required</em> {@link StandardRangeCheckConfiguration#isEnabled() isEnabled} attribute must be set before build.
     * @param isEnabled The value for isEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("isEnabled")
    @CanIgnoreReturnValue 
    public final StandardRangeCheckConfigurationBuilder isEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // A boolean has no null state, so this bit is the only record that isEnabled was
        // explicitly given.
        initBits &= ~INIT_BIT_IS_ENABLED;
        return this;
    }

    /**
     * Clears the contents of the builder.
     * To inherit regular attribute values from another instance,
     * use {@code from(instance)} after invoking {@code clear()}.
     * @return {@code this} builder for use in a chained invocation
     */

    @CanIgnoreReturnValue
    public StandardRangeCheckConfigurationBuilder clear() {
        // Restores both required bits, so after clear a builder needs range and isEnabled again.
        initBits = 0x3;
        optBits = 0;
        level = 0;
        range = null;
        preTimeSeriesLength = null;
        postTimeSeriesLength = null;
        isEnabled = false;
        return this;
    }

    /**
     * Builds a new {@link StandardRangeCheckConfiguration StandardRangeCheckConfiguration}.
     * @return An immutable instance of StandardRangeCheckConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public StandardRangeCheckConfiguration build() {
        // Example: if only range was set, initBits is 0x2 and the message lists [isEnabled].
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return ImmutableStandardRangeCheckConfiguration.validate(new ImmutableStandardRangeCheckConfiguration(this));
    }

    private boolean levelIsSet() {
        return (optBits & OPT_BIT_LEVEL) != 0;
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // Both missing attributes are listed at once, in this order.
        if ((initBits & INIT_BIT_RANGE) != 0) attributes.add("range");
        if ((initBits & INIT_BIT_IS_ENABLED) != 0) attributes.add("isEnabled");
        return "Cannot build StandardRangeCheckConfiguration, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link StandardRangeCheckConfiguration}.
     * <p>
     * Use {@link StandardRangeCheckConfigurationBuilder} to create immutable instances.
     * Use the static factory method to create immutable instances:
     * {@code ImmutableStandardRangeCheckConfiguration.copyOf()}.
     */
    @CheckReturnValue
    @JsonIgnoreProperties("level")
    @Immutable
    static final class ImmutableStandardRangeCheckConfiguration implements StandardRangeCheckConfiguration, Serializable {
        private final int level;
        private final DoubleRange range;
        private final Duration preTimeSeriesLength;
        private final Duration postTimeSeriesLength;
        private final boolean isEnabled;

        private ImmutableStandardRangeCheckConfiguration() {
            this.level = 0;
            this.range = null;
            this.preTimeSeriesLength = null;
            this.postTimeSeriesLength = null;
            this.isEnabled = false;
            this.initShim = null;
        }

        /**
         * Explicit builder values are pushed into the shim first; any value not given is read
         * lazily through the interface default, and the shim is dropped once all three fields are
         * final.
         */
        private ImmutableStandardRangeCheckConfiguration(StandardRangeCheckConfigurationBuilder builder) {
            this.range = builder.range;
            this.isEnabled = builder.isEnabled;
            if (builder.levelIsSet()) {
                initShim.level(builder.level);
            }
            if (builder.preTimeSeriesLength != null) {
                initShim.preTimeSeriesLength(builder.preTimeSeriesLength);
            }
            if (builder.postTimeSeriesLength != null) {
                initShim.postTimeSeriesLength(builder.postTimeSeriesLength);
            }
            this.level = initShim.getLevel();
            this.preTimeSeriesLength = initShim.getPreTimeSeriesLength();
            this.postTimeSeriesLength = initShim.getPostTimeSeriesLength();
            // Setting initShim to null switches the getters to the final fields for the rest of
            // the object's life.
            this.initShim = null;
        }

        private ImmutableStandardRangeCheckConfiguration(
            int level,
            DoubleRange range,
            Duration preTimeSeriesLength,
            Duration postTimeSeriesLength,
            boolean isEnabled) {
            this.level = level;
            this.range = range;
            this.preTimeSeriesLength = preTimeSeriesLength;
            this.postTimeSeriesLength = postTimeSeriesLength;
            this.isEnabled = isEnabled;
            this.initShim = null;
        }

        private static final int STAGE_INITIALIZING = -1;
        private static final int STAGE_UNINITIALIZED = 0;
        private static final int STAGE_INITIALIZED = 1;
        /**
         * The shim exists only while the constructor runs, so default methods that read other
         * attributes see values set so far; transient keeps it out of serialized data.
         */
        private transient volatile InitShim initShim = new InitShim();

        /**
         * Each attribute moves from UNINITIALIZED to INITIALIZING to INITIALIZED; reading an
         * attribute while it is still INITIALIZING means its default depends on itself and raises
         * an error instead of recursing forever.
         */
        private final class InitShim {
            private int level;
            private int levelBuildStage = STAGE_UNINITIALIZED;

            int getLevel() {
                if (levelBuildStage == STAGE_INITIALIZING) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (levelBuildStage == STAGE_UNINITIALIZED) {
                    levelBuildStage = STAGE_INITIALIZING;
                    this.level = ImmutableStandardRangeCheckConfiguration.this.getLevelInitialize();
                    levelBuildStage = STAGE_INITIALIZED;
                }
                return this.level;
            }

            void level(int level) {
                this.level = level;
                levelBuildStage = STAGE_INITIALIZED;
            }

            private Duration preTimeSeriesLength;
            private int preTimeSeriesLengthBuildStage = STAGE_UNINITIALIZED;

            Duration getPreTimeSeriesLength() {
                if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (preTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
                    preTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
                    // A default that yields null is rejected here, so these durations are never
                    // null on a built instance.
                    this.preTimeSeriesLength =
                        Objects.requireNonNull(ImmutableStandardRangeCheckConfiguration.this.getPreTimeSeriesLengthInitialize(), "preTimeSeriesLength");
                    preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
                }
                return this.preTimeSeriesLength;
            }

            void preTimeSeriesLength(Duration preTimeSeriesLength) {
                this.preTimeSeriesLength = preTimeSeriesLength;
                preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
            }

            private Duration postTimeSeriesLength;
            private int postTimeSeriesLengthBuildStage = STAGE_UNINITIALIZED;

            Duration getPostTimeSeriesLength() {
                if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (postTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
                    postTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
                    this.postTimeSeriesLength =
                        Objects.requireNonNull(ImmutableStandardRangeCheckConfiguration.this.getPostTimeSeriesLengthInitialize(), "postTimeSeriesLength");
                    postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
                }
                return this.postTimeSeriesLength;
            }

            void postTimeSeriesLength(Duration postTimeSeriesLength) {
                this.postTimeSeriesLength = postTimeSeriesLength;
                postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
            }

            private String formatInitCycleMessage() {
                List<String> attributes = new ArrayList<>();
                if (levelBuildStage == STAGE_INITIALIZING) attributes.add("level");
                if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("preTimeSeriesLength");
                if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("postTimeSeriesLength");
                return "Cannot build StandardRangeCheckConfiguration, attribute initializers form cycle" + attributes;
            }
        }

        private int getLevelInitialize() {
            // Calls the interface default directly, bypassing this class's own override, which
            // would otherwise loop back into the shim.
            return StandardRangeCheckConfiguration.super.getLevel();
        }

        private Duration getPreTimeSeriesLengthInitialize() {
            return StandardRangeCheckConfiguration.super.getPreTimeSeriesLength();
        }

        private Duration getPostTimeSeriesLengthInitialize() {
            return StandardRangeCheckConfiguration.super.getPostTimeSeriesLength();
        }

        /**
         *  Usually taken from configuration default
         *  Level passed on with the updated quality
         * @return qualityCheckLevel
         */

        @Override
        @JsonProperty("level")
        public int getLevel() {
            // Reading the volatile field once gives one consistent choice between the shim and the
            // final field.
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getLevel()
                : this.level;
        }

        /**
         * Range of accepted values for the range check
         * @return DoubleRange
         */

        @Override
        @JsonProperty("range")
        public DoubleRange getRange() {
            return range;
        }

        @Override
        @JsonProperty("preTimeSeriesLength")
        public Duration getPreTimeSeriesLength() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getPreTimeSeriesLength()
                : this.preTimeSeriesLength;
        }

        @Override
        @JsonProperty("postTimeSeriesLength")
        public Duration getPostTimeSeriesLength() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getPostTimeSeriesLength()
                : this.postTimeSeriesLength;
        }

        /**
         * Flag indicating if this algorithm configuration is enabled or not.
         * @return Is this algorithm configuration enabled or not ({@code true|false})
         */

        @Override
        @JsonProperty("isEnabled")
        public boolean isEnabled() {
            return isEnabled;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardRangeCheckConfiguration#getLevel() level} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for level
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardRangeCheckConfiguration withLevel(int value) {
            // Level is compared by value; the durations and range below use reference comparison,
            // so an equal but distinct value still creates a copy.
            if (this.level == value) return this;
            return validate(new ImmutableStandardRangeCheckConfiguration(
                value,
                this.range,
                this.preTimeSeriesLength,
                this.postTimeSeriesLength,
                this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardRangeCheckConfiguration#getRange() range} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for range
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardRangeCheckConfiguration withRange(DoubleRange value) {
            if (this.range == value) return this;
            DoubleRange newValue = Objects.requireNonNull(value, "range");
            return validate(new ImmutableStandardRangeCheckConfiguration(
                this.level,
                newValue,
                this.preTimeSeriesLength,
                this.postTimeSeriesLength,
                this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardRangeCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for preTimeSeriesLength
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardRangeCheckConfiguration withPreTimeSeriesLength(Duration value) {
            if (this.preTimeSeriesLength == value) return this;
            Duration newValue = Objects.requireNonNull(value, "preTimeSeriesLength");
            return validate(new ImmutableStandardRangeCheckConfiguration(
                this.level,
                this.range,
                newValue,
                this.postTimeSeriesLength,
                this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardRangeCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for postTimeSeriesLength
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardRangeCheckConfiguration withPostTimeSeriesLength(Duration value) {
            if (this.postTimeSeriesLength == value) return this;
            Duration newValue = Objects.requireNonNull(value, "postTimeSeriesLength");
            return validate(new ImmutableStandardRangeCheckConfiguration(
                this.level,
                this.range,
                this.preTimeSeriesLength,
                newValue,
                this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardRangeCheckConfiguration#isEnabled() isEnabled} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for isEnabled
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardRangeCheckConfiguration withIsEnabled(boolean value) {
            if (this.isEnabled == value) return this;
            return validate(new ImmutableStandardRangeCheckConfiguration(
                this.level,
                this.range,
                this.preTimeSeriesLength,
                this.postTimeSeriesLength,
                value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableStandardRangeCheckConfiguration} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableStandardRangeCheckConfiguration
                && equalTo((ImmutableStandardRangeCheckConfiguration) another);
        }

        private boolean equalTo(ImmutableStandardRangeCheckConfiguration another) {
            // Relies on range and both durations being non-null, which the builder and the shim
            // enforce.
            return level == another.level
                && range.equals(another.range)
                && preTimeSeriesLength.equals(another.preTimeSeriesLength)
                && postTimeSeriesLength.equals(another.postTimeSeriesLength)
                && isEnabled == another.isEnabled;
        }

        /**
         * Computes a hash code from attributes: {@code level}, {@code range}, {@code preTimeSeriesLength}, {@code postTimeSeriesLength}, {@code isEnabled}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Example with every term 0: 5381 becomes 5381 + 5381*32 = 177573 after the first
            // step, so each step multiplies by 33 and adds the next attribute hash, with int
            // overflow wrapping around.
            int h = 5381;
            h += (h << 5) + level;
            h += (h << 5) + range.hashCode();
            h += (h << 5) + preTimeSeriesLength.hashCode();
            h += (h << 5) + postTimeSeriesLength.hashCode();
            h += (h << 5) + Boolean.hashCode(isEnabled);
            return h;
        }

        /**
         * Prints the immutable value {@code StandardRangeCheckConfiguration} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "StandardRangeCheckConfiguration{"
                + "level=" + level
                + ", range=" + range
                + ", preTimeSeriesLength=" + preTimeSeriesLength
                + ", postTimeSeriesLength=" + postTimeSeriesLength
                + ", isEnabled=" + isEnabled
                + "}";
        }

        private static ImmutableStandardRangeCheckConfiguration validate(ImmutableStandardRangeCheckConfiguration instance) {
            instance.validate();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link StandardRangeCheckConfiguration} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable StandardRangeCheckConfiguration instance
         */
        public static StandardRangeCheckConfiguration copyOf(StandardRangeCheckConfiguration instance) {
            // An instance that is already immutable is returned without copying; any other
            // implementation is rebuilt, so it must provide range and non-null durations.
            if (instance instanceof ImmutableStandardRangeCheckConfiguration) {
                return (ImmutableStandardRangeCheckConfiguration) instance;
            }
            return new StandardRangeCheckConfigurationBuilder()
                .from(instance)
                .build();
        }

        private static final long serialVersionUID = 1L;
        /**
         * Deserialized instances pass through the same validate step as built ones; initShim is
         * transient and restores as null, so the getters read the stored fields.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }
}
