package com.landetia.platform.quality.control.algorithms.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;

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
 * Builds instances of type {@link StandardPersistenceCheckConfiguration}. Initialize
 * attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p>
 * <em>{@code StandardPersistenceCheckConfigurationBuilder} is not thread-safe and generally
 * should not be stored in a field or collection, but instead used immediately to
 * create instances.</em>
 */
@ParametersAreNonnullByDefault
@SuppressWarnings({"all"})
@JsonTypeName("standardPersistenceCheck")
@JsonIgnoreProperties("level")
@NotThreadSafe
public final class StandardPersistenceCheckConfigurationBuilder {

    /**
     * Creates a builder for {@link StandardPersistenceCheckConfiguration} instances.
     */
    public StandardPersistenceCheckConfigurationBuilder() {
    }

    // Each bit marks a required attribute that is still missing. initBits starts as 0x3, with both
    // set; build only proceeds once both are cleared.
    private static final long INIT_BIT_MINIMUM_VARIATION = 0x1L;
    private static final long INIT_BIT_IS_ENABLED = 0x2L;
    // The optional bit tells "level set to 0" apart from "level never set". The constructor uses
    // it to choose between the given value and the interface default.
    private static final long OPT_BIT_LEVEL = 0x1L;
    private long initBits = 0x3L;
    private long optBits;
    private int level;

    private double minimumVariation;
    private @Nullable Duration preTimeSeriesLength;
    private @Nullable Duration postTimeSeriesLength;
    private boolean isEnabled;

    /**
     * Fill a builder with attribute values from the provided {@code StandardPersistenceCheckConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder from(StandardPersistenceCheckConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code AlgorithmConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder from(AlgorithmConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    // This one method serves both typed overloads. A StandardPersistenceCheckConfiguration is also
    // an AlgorithmConfiguration, so both branches can run. The local bit makes sure level is
    // copied only once, in the first branch that matches.
    private void from(Object object) {
        long bits = 0;
        if (object instanceof StandardPersistenceCheckConfiguration) {
            StandardPersistenceCheckConfiguration instance = (StandardPersistenceCheckConfiguration) object;
            if ((bits & 0x1L) == 0) {
                level(instance.getLevel());
                bits |= 0x1L;
            }
            // minimumVariation clears its required bit here. isEnabled clears its bit in the
            // second branch. So copying from a full configuration satisfies both required
            // attributes.
            minimumVariation(instance.getMinimumVariation());
        }
        if (object instanceof AlgorithmConfiguration) {
            AlgorithmConfiguration instance = (AlgorithmConfiguration) object;
            // Through the setters, the null check still applies: a source returning null for
            // either Duration makes this copy throw.
            postTimeSeriesLength(instance.getPostTimeSeriesLength());
            preTimeSeriesLength(instance.getPreTimeSeriesLength());
            if ((bits & 0x1L) == 0) {
                level(instance.getLevel());
                bits |= 0x1L;
            }
            isEnabled(instance.isEnabled());
        }
    }

    @JsonProperty("level")
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder level(int level) {
        this.level = level;
        // Only the optional bit is marked. Level is never required, so it does not affect
        // initBits.
        optBits |= OPT_BIT_LEVEL;
        return this;
    }

    /**
     * Initializes the value for the {@link StandardPersistenceCheckConfiguration#getMinimumVariation() minimumVariation} attribute.
     * <p><em>This is a required attribute.</em>
     * @param minimumVariation The value for minimumVariation 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("minimumVariation")
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder minimumVariation(double minimumVariation) {
        this.minimumVariation = minimumVariation;
        initBits &= ~INIT_BIT_MINIMUM_VARIATION;
        return this;
    }

    /**
     * Initializes the value for the {@link StandardPersistenceCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
     * @param preTimeSeriesLength The value for preTimeSeriesLength
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("preTimeSeriesLength")
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder preTimeSeriesLength(Duration preTimeSeriesLength) {
        this.preTimeSeriesLength = Objects.requireNonNull(preTimeSeriesLength, "preTimeSeriesLength");
        return this;
    }

    /**
     * Initializes the value for the {@link StandardPersistenceCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
     * @param postTimeSeriesLength The value for postTimeSeriesLength
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("postTimeSeriesLength")
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder postTimeSeriesLength(Duration postTimeSeriesLength) {
        this.postTimeSeriesLength = Objects.requireNonNull(postTimeSeriesLength, "postTimeSeriesLength");
        return this;
    }

    /**
     * Initializes the value for the {@link StandardPersistenceCheckConfiguration#isEnabled() isEnabled} attribute.
     * <p><em>This is a required attribute.</em>
     * @param isEnabled The value for isEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("isEnabled")
    @CanIgnoreReturnValue 
    public final StandardPersistenceCheckConfigurationBuilder isEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        initBits &= ~INIT_BIT_IS_ENABLED;
        return this;
    }

    /**
     * Resets the builder to an initial empty state.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public StandardPersistenceCheckConfigurationBuilder clear() {
        // This must match the field initializer 0x3, so that after clear both required attributes
        // count as missing again.
        initBits = 0x3L;
        optBits = 0;
        level = 0;
        minimumVariation = 0.0D;
        preTimeSeriesLength = null;
        postTimeSeriesLength = null;
        isEnabled = false;
        return this;
    }

    /**
     * Builds a new {@link StandardPersistenceCheckConfiguration}.
     * @return An immutable instance of StandardPersistenceCheckConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public StandardPersistenceCheckConfiguration build() {
        // Any bit still set means a required setter was never called. The message names each
        // missing attribute, for example "[minimumVariation, isEnabled]" when neither was set.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Every build passes through validate, as do the with-methods and deserialization, so each
        // instance that is handed out has passed that check.
        return ImmutableStandardPersistenceCheckConfiguration.validate(new ImmutableStandardPersistenceCheckConfiguration(this));
    }

    private boolean levelIsSet() {
        return (optBits & OPT_BIT_LEVEL) != 0;
    }

    // Message order follows the bit order: minimumVariation first, then isEnabled.
    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_MINIMUM_VARIATION) != 0) attributes.add("minimumVariation");
        if ((initBits & INIT_BIT_IS_ENABLED) != 0) attributes.add("isEnabled");
        return "Cannot build StandardPersistenceCheckConfiguration, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link StandardPersistenceCheckConfiguration}.
     * <p>
     * Instances are created with {@link StandardPersistenceCheckConfigurationBuilder} or
     * with the {@link #copyOf(StandardPersistenceCheckConfiguration)} method.
     */
    @CheckReturnValue
    @Immutable
    @JsonIgnoreProperties("level")
    static final class ImmutableStandardPersistenceCheckConfiguration implements StandardPersistenceCheckConfiguration,
            Serializable {
        private final int level;
        private final double minimumVariation;
        private final Duration preTimeSeriesLength;
        private final Duration postTimeSeriesLength;
        private final boolean isEnabled;
        private static final int STAGE_INITIALIZING = -1;
        private static final int STAGE_UNINITIALIZED = 0;
        private static final int STAGE_INITIALIZED = 1;
        private static final long serialVersionUID = 1L;

        /**
         * Creates an immutable copy of a {@link StandardPersistenceCheckConfiguration} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable StandardPersistenceCheckConfiguration instance
         */
        public static StandardPersistenceCheckConfiguration copyOf(StandardPersistenceCheckConfiguration instance) {
            // An instance of this class is already immutable and is returned as is. Any other
            // instance is rebuilt, which runs the required-attribute check and validate.
            if (instance instanceof ImmutableStandardPersistenceCheckConfiguration) {
                return (ImmutableStandardPersistenceCheckConfiguration) instance;
            }
            return new StandardPersistenceCheckConfigurationBuilder()
                .from(instance)
                .build();
        }

        /**
         * This constructor and the next set initShim to null right away, so their getters read the
         * fields directly. The no-arg form leaves both Durations null.
         */
        private ImmutableStandardPersistenceCheckConfiguration() {
            level = 0;
            minimumVariation = 0.0D;
            preTimeSeriesLength = null;
            postTimeSeriesLength = null;
            isEnabled = false;
            initShim = null;
        }

        /**
         * Used by the with-methods, which pass the fields of an instance that already exists. The
         * Durations are therefore non-null, and no shim lookup is needed.
         */
        private ImmutableStandardPersistenceCheckConfiguration(
            int level,
            double minimumVariation,
            @Nullable Duration preTimeSeriesLength,
            @Nullable Duration postTimeSeriesLength,
            boolean isEnabled) {
            this.level = level;
            this.minimumVariation = minimumVariation;
            this.preTimeSeriesLength = preTimeSeriesLength;
            this.postTimeSeriesLength = postTimeSeriesLength;
            this.isEnabled = isEnabled;
            initShim = null;
        }

        /**
         * The order matters: every value taken from the builder must be pushed into the shim
         * before the first shim getter runs. A getter called first would fall back to the
         * interface default and lock in that value.
         */
        private ImmutableStandardPersistenceCheckConfiguration(StandardPersistenceCheckConfigurationBuilder builder) {
            this.minimumVariation = builder.minimumVariation;
            this.isEnabled = builder.isEnabled;
            // Level is only passed on when it was set explicitly; otherwise the shim asks the
            // interface default. A level of 0 set by hand is therefore kept, while an unset level
            // takes the default, not 0.
            if (builder.levelIsSet()) {
                initShim.level(builder.level);
            }
            // A null Duration here means "not set", so the interface default is used. If that
            // default is also null, the shim getter fails with a NullPointerException naming the
            // attribute.
            if (builder.preTimeSeriesLength != null) {
                initShim.preTimeSeriesLength(builder.preTimeSeriesLength);
            }
            if (builder.postTimeSeriesLength != null) {
                initShim.postTimeSeriesLength(builder.postTimeSeriesLength);
            }
            // These reads pull the default initializers for any attribute that was not supplied.
            // Copying them into final fields means the defaults run once, here, and not on every
            // getter call.
            this.level = initShim.getLevel();
            this.preTimeSeriesLength = initShim.getPreTimeSeriesLength();
            this.postTimeSeriesLength = initShim.getPostTimeSeriesLength();
            initShim = null;
        }

        private final class InitShim {
            private int levelBuildStage = STAGE_UNINITIALIZED;
            private int level;

            /**
             * The stage moves UNINITIALIZED, INITIALIZING, INITIALIZED. If a default initializer
             * reads level again while it is still INITIALIZING, this throws and does not recurse
             * forever.
             */
            int getLevel() {
                if (levelBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
                if (levelBuildStage == STAGE_UNINITIALIZED) {
                    levelBuildStage = STAGE_INITIALIZING;
                    // The value comes from the interface default method, reached through
                    // getLevelInitialize, because getLevel on this class is overridden and would
                    // route back into the shim.
                    this.level = ImmutableStandardPersistenceCheckConfiguration.this.getLevelInitialize();
                    levelBuildStage = STAGE_INITIALIZED;
                }
                return this.level;
            }

            /**
             * A value set explicitly marks the stage INITIALIZED, so the default initializer is
             * never called for this attribute.
             */
            void level(int level) {
                this.level = level;
                levelBuildStage = STAGE_INITIALIZED;
            }
            private int preTimeSeriesLengthBuildStage = STAGE_UNINITIALIZED;
            private Duration preTimeSeriesLength;

            Duration getPreTimeSeriesLength() {
                if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
                if (preTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
                    preTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
                    // The result of the default is null-checked, so both Durations are always
                    // non-null once construction ends. equals and hashCode depend on that.
                    this.preTimeSeriesLength = Objects.requireNonNull(ImmutableStandardPersistenceCheckConfiguration.this.getPreTimeSeriesLengthInitialize(), "preTimeSeriesLength");
                    preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
                }
                return this.preTimeSeriesLength;
            }

            void preTimeSeriesLength(Duration preTimeSeriesLength) {
                this.preTimeSeriesLength = preTimeSeriesLength;
                preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
            }
            private int postTimeSeriesLengthBuildStage = STAGE_UNINITIALIZED;
            private Duration postTimeSeriesLength;

            Duration getPostTimeSeriesLength() {
                if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
                if (postTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
                    postTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
                    this.postTimeSeriesLength = Objects.requireNonNull(ImmutableStandardPersistenceCheckConfiguration.this.getPostTimeSeriesLengthInitialize(), "postTimeSeriesLength");
                    postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
                }
                return this.postTimeSeriesLength;
            }

            void postTimeSeriesLength(Duration postTimeSeriesLength) {
                this.postTimeSeriesLength = postTimeSeriesLength;
                postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
            }

            /**
             * This lists every attribute whose initializer is still running when a cycle is found,
             * for example "[level, preTimeSeriesLength]" when each default reads the other.
             */
            private String formatInitCycleMessage() {
                List<String> attributes = new ArrayList<>();
                if (levelBuildStage == STAGE_INITIALIZING) attributes.add("level");
                if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("preTimeSeriesLength");
                if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("postTimeSeriesLength");
                return "Cannot build StandardPersistenceCheckConfiguration, attribute initializers form cycle" + attributes;
            }
        }

        /**
         * Calling the interface default via super skips this class's overriding getter, so no
         * default can read back a shim value that is only half built.
         */
        private int getLevelInitialize() {
            return StandardPersistenceCheckConfiguration.super.getLevel();
        }

        private Duration getPreTimeSeriesLengthInitialize() {
            return StandardPersistenceCheckConfiguration.super.getPreTimeSeriesLength();
        }

        private Duration getPostTimeSeriesLengthInitialize() {
            return StandardPersistenceCheckConfiguration.super.getPostTimeSeriesLength();
        }

        /**
         * Created with every instance, so the builder and the no-arg constructors always run with
         * a live shim; each constructor sets it to null when it ends, and from then on the getters
         * read the final fields. Being transient, it is not restored by deserialization, which is
         * also null.
         */
        private transient volatile InitShim initShim = new InitShim();

        /**
         * Level at which the check is applied. This value does not change the level at which the value is considered failed. It
         * is only evaluated if necessary based on the results of the other checks. It is needed by the algorithm internally to
         * know at which target to apply and is not exposed to the user.
         */
        @JsonProperty("level")
        @Override
        public int getLevel() {
            // The field is volatile and read once into a local, so the null test and the call both
            // see the same reference.
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getLevel()
                : this.level;
        }

        /**
         * Minimum gross variation threshold for a time series to pass the persistence check. Variation is defined as the
         * maximum value minus the minimum value of an input time series. If the variation is less than this value, then the
         * time series is considered to have failed the persistence check.
         * 
         * The TS will PASS if variation is GReater or equal than this value.
         * @return the minimum gross variation value
         */
        @JsonProperty("minimumVariation")
        @Override
        public double getMinimumVariation() {
            return minimumVariation;
        }

        /**
         * Extra time prior to the data extending the TS for calculation purpose. Defines how many samples prior to the data
         * sample that goes from pivot time to (pivot time - preTimeSeriesLength) seconds are also queried.
         * @return the value of {@code preTimeSeriesLength}
         */
        @JsonProperty("preTimeSeriesLength")
        @Override
        public Duration getPreTimeSeriesLength() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getPreTimeSeriesLength()
                : this.preTimeSeriesLength;
        }

        /**
         * Extra time after the data extending the TS for calculation purpose.
         * @return the value of {@code postTimeSeriesLength}
         */
        @JsonProperty("postTimeSeriesLength")
        @Override
        public Duration getPostTimeSeriesLength() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getPostTimeSeriesLength()
                : this.postTimeSeriesLength;
        }

        /**
         * Describing whether the algorithm will be executed or not. This allows to disable an algorithm without loosing its
         * configuration.
         * @return the value of {@code isEnabled}
         */
        @JsonProperty("isEnabled")
        @Override
        public boolean isEnabled() {
            return isEnabled;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardPersistenceCheckConfiguration#getLevel() level} attribute.
         * An equals check used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for level
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardPersistenceCheckConfiguration withLevel(int value) {
            // Returning this when the value is unchanged avoids building and validating a new
            // instance.
            if (this.level == value) return this;
            return validate(new ImmutableStandardPersistenceCheckConfiguration(value, this.minimumVariation, this.preTimeSeriesLength, this.postTimeSeriesLength, this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardPersistenceCheckConfiguration#getMinimumVariation() minimumVariation} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for minimumVariation
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardPersistenceCheckConfiguration withMinimumVariation(double value) {
            // Comparing bit patterns treats NaN as equal to NaN, and 0.0 as different from -0.0,
            // the same way equals does.
            if (Double.doubleToLongBits(this.minimumVariation) == Double.doubleToLongBits(value)) return this;
            return validate(new ImmutableStandardPersistenceCheckConfiguration(this.level, value, this.preTimeSeriesLength, this.postTimeSeriesLength, this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardPersistenceCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for preTimeSeriesLength
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardPersistenceCheckConfiguration withPreTimeSeriesLength(Duration value) {
            // This is a reference check only. An equal but distinct Duration still builds a new
            // instance. A null passes the check only if the field is null; otherwise
            // requireNonNull rejects it.
            if (this.preTimeSeriesLength == value) return this;
            Duration newValue = Objects.requireNonNull(value, "preTimeSeriesLength");
            return validate(new ImmutableStandardPersistenceCheckConfiguration(this.level, this.minimumVariation, newValue, this.postTimeSeriesLength, this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardPersistenceCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for postTimeSeriesLength
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardPersistenceCheckConfiguration withPostTimeSeriesLength(Duration value) {
            if (this.postTimeSeriesLength == value) return this;
            Duration newValue = Objects.requireNonNull(value, "postTimeSeriesLength");
            return validate(new ImmutableStandardPersistenceCheckConfiguration(this.level, this.minimumVariation, this.preTimeSeriesLength, newValue, this.isEnabled));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link StandardPersistenceCheckConfiguration#isEnabled() isEnabled} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for isEnabled
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableStandardPersistenceCheckConfiguration withIsEnabled(boolean value) {
            if (this.isEnabled == value) return this;
            return validate(new ImmutableStandardPersistenceCheckConfiguration(this.level, this.minimumVariation, this.preTimeSeriesLength, this.postTimeSeriesLength, value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableStandardPersistenceCheckConfiguration} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableStandardPersistenceCheckConfiguration
                && equalTo((ImmutableStandardPersistenceCheckConfiguration) another);
        }

        private boolean equalTo(ImmutableStandardPersistenceCheckConfiguration another) {
            // The Durations are dereferenced directly, which relies on the constructors leaving
            // them non-null. minimumVariation is compared by bit pattern, to match
            // withMinimumVariation and hashCode.
            return level == another.level
                && Double.doubleToLongBits(minimumVariation) == Double.doubleToLongBits(another.minimumVariation)
                && preTimeSeriesLength.equals(another.preTimeSeriesLength)
                && postTimeSeriesLength.equals(another.postTimeSeriesLength)
                && isEnabled == another.isEnabled;
        }

        /**
         * Computes a hash code from attributes: {@code level}, {@code minimumVariation}, {@code preTimeSeriesLength}, {@code postTimeSeriesLength}, {@code isEnabled}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // This is a djb2-style hash: each step computes h*33 + field. For example, level 1
            // gives 5381*33 + 1 = 177574 before the next field is added.
            int h = 5381; // prime
            h += (h << 5) + level; // hash for level
            h += (h << 5) + Double.hashCode(minimumVariation); // hash for minimumVariation
            h += (h << 5) + preTimeSeriesLength.hashCode(); // hash for preTimeSeriesLength
            h += (h << 5) + postTimeSeriesLength.hashCode(); // hash for postTimeSeriesLength
            h += (h << 5) + Boolean.hashCode(isEnabled); // hash for isEnabled
            return h;
        }

        /**
         * Prints the immutable value {@code StandardPersistenceCheckConfiguration} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "StandardPersistenceCheckConfiguration{"
                + "level=" + level
                + ", minimumVariation=" + minimumVariation
                + ", preTimeSeriesLength=" + preTimeSeriesLength
                + ", postTimeSeriesLength=" + postTimeSeriesLength
                + ", isEnabled=" + isEnabled
                + "}";
        }

        private static ImmutableStandardPersistenceCheckConfiguration validate(ImmutableStandardPersistenceCheckConfiguration instance) {
            instance.validate();
            return instance;
        }

        /**
         * A deserialized instance skips the constructors, so it is passed through validate here as
         * well. Its transient initShim is null, so the getters read the restored fields.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }
}
