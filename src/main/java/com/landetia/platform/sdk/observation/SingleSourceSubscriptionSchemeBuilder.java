package com.landetia.platform.sdk.observation;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import rx.Scheduler;

/**
 * Builds instances of type {@link SingleSourceSubscriptionScheme
 * SingleSourceSubscriptionScheme}. Initialize attributes and then invoke the {@link #build()} method to
 * create an immutable instance.
 * <p>
 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 * 
 * @see SingleSourceSubscriptionSchemeBuilder
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SingleSourceSubscriptionSchemeBuilder {
    /**
     * Each required attribute owns one bit of initBits, and a set bit means the attribute is still
     * missing. Adding another required attribute needs a new bit, such as 0x2L, and a matching
     * start value for initBits and for clear().
     */
    private static final long INIT_BIT_SOURCE_ID = 0x1L;
    /**
     * optBits records which optional attributes were set explicitly, so a zero duration that was
     * passed in can be told apart from one that was never given.
     */
    private static final long OPT_BIT_AVERAGE_TIME_BETWEEN_EMISSIONS = 0x1L;
    /**
     * This starts with every required bit set, which is 0x1L for sourceId alone. build() succeeds
     * only once every bit has been cleared.
     */
    private long initBits = 0x1L;
    private long optBits;

    private @Nullable String sourceId;
    private @Nullable Scheduler scheduler;
    private long averageTimeBetweenEmissions;

    /**
     * Fill a builder with attribute values from the provided {@code SingleSourceSubscriptionScheme}
     * instance. Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * 
     * @param instance
     *                     The instance from which to copy values
     * @return A reference to this Builder
     */
    @CanIgnoreReturnValue
    public final SingleSourceSubscriptionSchemeBuilder from(final SingleSourceSubscriptionScheme instance) {
        Objects.requireNonNull(instance, "instance");
        // sourceId() is called here, so copying from an instance also clears the required bit, and
        // build() can be called directly afterwards.
        sourceId(instance.getSourceId());
        // getScheduler() on the source instance may run its default initializer. The result then
        // counts as an explicit value here and stops the default from being computed again at
        // build time.
        scheduler(instance.getScheduler());
        averageTimeBetweenEmissions(instance.getAverageTimeBetweenEmissions());
        return this;
    }

    /**
     * Initializes the value for the {@link SingleSourceSubscriptionScheme#getSourceId()
     * sourceId} attribute.
     * 
     * @param sourceId
     *                     The value for sourceId
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SingleSourceSubscriptionSchemeBuilder sourceId(final String sourceId) {
        this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
        // The bit is cleared even when this is a repeated call, so calling the setter twice is
        // harmless and the last value wins.
        initBits &= ~INIT_BIT_SOURCE_ID;
        return this;
    }

    /**
     * Initializes the value for the {@link SingleSourceSubscriptionScheme#getScheduler()
     * scheduler} attribute.
     * <p>
     * If not set, this attribute will have a default value as returned by the initializer of {@link SingleSourceSubscriptionScheme#getScheduler()
     * scheduler}.
     * 
     * @param scheduler
     *                      The value for scheduler
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SingleSourceSubscriptionSchemeBuilder scheduler(final Scheduler scheduler) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
        return this;
    }

    /**
     * Initializes the value for the {@link SingleSourceSubscriptionScheme#getAverageTimeBetweenEmissions()
     * averageTimeBetweenEmissions} attribute.
     * <p>
     * If not set, this attribute will have a default value as returned by the initializer of {@link SingleSourceSubscriptionScheme#getAverageTimeBetweenEmissions()
     * averageTimeBetweenEmissions}.
     * 
     * @param averageTimeBetweenEmissions
     *                                        The value for averageTimeBetweenEmissions
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SingleSourceSubscriptionSchemeBuilder averageTimeBetweenEmissions(final long averageTimeBetweenEmissions) {
        this.averageTimeBetweenEmissions = averageTimeBetweenEmissions;
        // This marks the value as explicit even when it is 0, which is also the field's default.
        // Without the flag, the constructor could not tell whether to use this value or the
        // initializer's default.
        optBits |= OPT_BIT_AVERAGE_TIME_BETWEEN_EMISSIONS;
        return this;
    }

    /**
     * Sets or resets attributes inherited from {@link SingleSourceSubscriptionScheme SingleSourceSubscriptionScheme} to default values to a new instance of {@link SingleSourceSubscriptionScheme
     * SingleSourceSubscriptionScheme} type.
     * <p>
     * This assumes that the source type is a value object, and therefore has no attribute defaults but derives them from required constructor attributes of the
     * {@link SingleSourceSubscriptionScheme SingleSourceSubscriptionScheme} type. If it has
     * attribute defaults, the purpose of this method is to behave as a default/prototype constructor, resetting attribute values to default values.
     * 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public SingleSourceSubscriptionSchemeBuilder clear() {
        // This must match the starting value of initBits. Otherwise a cleared builder would either
        // skip the sourceId check or demand attributes that do not exist.
        initBits = 0x1L;
        optBits = 0;
        sourceId = null;
        scheduler = null;
        averageTimeBetweenEmissions = 0L;
        return this;
    }

    /**
     * Builds a new {@link SingleSourceSubscriptionScheme SingleSourceSubscriptionScheme}.
     * 
     * @return An immutable instance of SingleSourceSubscriptionScheme
     * @throws java.lang.IllegalStateException
     *                                             if any required attributes are missing
     */
    public SingleSourceSubscriptionScheme build() {
        // Any remaining bit means a required attribute was never set. The message lists exactly
        // which ones, for example "[sourceId]".
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // checkPreconditions runs on the finished instance, so a validation failure throws after
        // construction and no invalid instance is ever returned.
        return ImmutableSingleSourceSubscriptionScheme.validate(new ImmutableSingleSourceSubscriptionScheme(this));
    }

    private boolean averageTimeBetweenEmissionsIsSet() {
        return (optBits & OPT_BIT_AVERAGE_TIME_BETWEEN_EMISSIONS) != 0;
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_SOURCE_ID) != 0)
            attributes.add("sourceId");
        return "Cannot build SingleSourceSubscriptionScheme, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link SingleSourceSubscriptionScheme}.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableSingleSourceSubscriptionScheme extends SingleSourceSubscriptionScheme {
        private final String sourceId;
        private final Scheduler scheduler;
        private final long averageTimeBetweenEmissions;

        private static final int STAGE_INITIALIZING = -1;
        private static final int STAGE_UNINITIALIZED = 0;
        private static final int STAGE_INITIALIZED = 1;

        /**
         * This is a no-argument constructor that leaves every field null or zero and the shim
         * unset. It is not used by build() or the with* methods.
         */
        private ImmutableSingleSourceSubscriptionScheme() {
            this.sourceId = null;
            this.scheduler = null;
            this.averageTimeBetweenEmissions = 0L;
            this.initShim = null;
        }

        /**
         * Explicit builder values are pushed into the shim before any default is read. This
         * ensures the superclass initializers, which may call other getters, see the explicit
         * values rather than recomputing them.
         */
        private ImmutableSingleSourceSubscriptionScheme(SingleSourceSubscriptionSchemeBuilder builder) {
            this.sourceId = builder.sourceId;
            if (builder.scheduler != null) {
                initShim.scheduler(builder.scheduler);
            }
            if (builder.averageTimeBetweenEmissionsIsSet()) {
                initShim.averageTimeBetweenEmissions(builder.averageTimeBetweenEmissions);
            }
            // Reading through the shim resolves the defaults for any attributes still unset. The
            // fields are only assigned after all values are known.
            this.scheduler = initShim.getScheduler();
            this.averageTimeBetweenEmissions = initShim.getAverageTimeBetweenEmissions();
            // Setting the shim to null switches the getters over to the final fields. Until this
            // point, a getter called from an initializer goes through the shim.
            this.initShim = null;
        }

        private ImmutableSingleSourceSubscriptionScheme(
                String sourceId,
                Scheduler scheduler,
                long averageTimeBetweenEmissions) {
            // This is used by the with* methods to copy values that are already resolved, so no
            // initializer runs and the shim is nulled at once.
            this.sourceId = sourceId;
            this.scheduler = scheduler;
            this.averageTimeBetweenEmissions = averageTimeBetweenEmissions;
            this.initShim = null;
        }

        /**
         * This field initializer runs before the constructor body, which is why the builder
         * constructor can use initShim right away. The field is volatile so that a getter sees
         * either the shim or the final fields once it has been cleared.
         */
        private transient volatile InitShim initShim = new InitShim();

        /**
         * This class tracks the resolution stage of each defaulted attribute during construction.
         * It detects initializers that depend on each other cyclically instead of letting them
         * recurse without end.
         */
        private final class InitShim {
            private Scheduler scheduler;
            private int schedulerBuildStage;

            Scheduler getScheduler() {
                // Finding the INITIALIZING stage here means the default for scheduler, directly or
                // indirectly, asked for its own value.
                if (schedulerBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
                if (schedulerBuildStage == STAGE_UNINITIALIZED) {
                    schedulerBuildStage = STAGE_INITIALIZING;
                    // The default initializer must not return null, so a null default fails
                    // construction with a NullPointerException naming "scheduler".
                    this.scheduler = Objects.requireNonNull(ImmutableSingleSourceSubscriptionScheme.super.getScheduler(), "scheduler");
                    schedulerBuildStage = STAGE_INITIALIZED;
                }
                return this.scheduler;
            }

            void scheduler(Scheduler scheduler) {
                this.scheduler = scheduler;
                schedulerBuildStage = STAGE_INITIALIZED;
            }

            private long averageTimeBetweenEmissions;
            private int averageTimeBetweenEmissionsBuildStage;

            long getAverageTimeBetweenEmissions() {
                if (averageTimeBetweenEmissionsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
                if (averageTimeBetweenEmissionsBuildStage == STAGE_UNINITIALIZED) {
                    averageTimeBetweenEmissionsBuildStage = STAGE_INITIALIZING;
                    // A primitive default needs no null check. If the initializer returns 0, that
                    // value is kept as the real value.
                    this.averageTimeBetweenEmissions = ImmutableSingleSourceSubscriptionScheme.super.getAverageTimeBetweenEmissions();
                    averageTimeBetweenEmissionsBuildStage = STAGE_INITIALIZED;
                }
                return this.averageTimeBetweenEmissions;
            }

            void averageTimeBetweenEmissions(long averageTimeBetweenEmissions) {
                this.averageTimeBetweenEmissions = averageTimeBetweenEmissions;
                averageTimeBetweenEmissionsBuildStage = STAGE_INITIALIZED;
            }

            private String formatInitCycleMessage() {
                List<String> attributes = new ArrayList<>();
                if (schedulerBuildStage == STAGE_INITIALIZING) attributes.add("scheduler");
                if (averageTimeBetweenEmissionsBuildStage == STAGE_INITIALIZING) attributes.add("averageTimeBetweenEmissions");
                return "Cannot build SingleSourceSubscriptionScheme, attribute initializers form cycle" + attributes;
            }
        }

        /**
         * @return The value of the {@code sourceId} attribute
         */
        @Override
        public String getSourceId() {
            return sourceId;
        }

        /**
         * @return The value of the {@code scheduler} attribute
         */
        @Override
        public Scheduler getScheduler() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getScheduler()
                : this.scheduler;
        }

        /**
         * @return The value of the {@code averageTimeBetweenEmissions} attribute
         */
        @Override
        public long getAverageTimeBetweenEmissions() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getAverageTimeBetweenEmissions()
                : this.averageTimeBetweenEmissions;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link SingleSourceSubscriptionScheme#getSourceId() sourceId} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for sourceId
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSingleSourceSubscriptionScheme withSourceId(String value) {
            // The equality check comes before the null check, so null fails through requireNonNull
            // only after equals returns false for it.
            if (this.sourceId.equals(value)) return this;
            String newValue = Objects.requireNonNull(value, "sourceId");
            ImmutableSingleSourceSubscriptionScheme newInstance = new ImmutableSingleSourceSubscriptionScheme(
                    newValue,
                    this.scheduler,
                    this.averageTimeBetweenEmissions);
            return validate(newInstance);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link SingleSourceSubscriptionScheme#getScheduler() scheduler} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for scheduler
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSingleSourceSubscriptionScheme withScheduler(Scheduler value) {
            // This is a reference comparison, not equals(). An equal but distinct scheduler still
            // produces a new copy.
            if (this.scheduler == value) return this;
            Scheduler newValue = Objects.requireNonNull(value, "scheduler");
            ImmutableSingleSourceSubscriptionScheme newInstance = new ImmutableSingleSourceSubscriptionScheme(
                    this.sourceId,
                    newValue,
                    this.averageTimeBetweenEmissions);
            return validate(newInstance);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link SingleSourceSubscriptionScheme#getAverageTimeBetweenEmissions() averageTimeBetweenEmissions} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for averageTimeBetweenEmissions
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSingleSourceSubscriptionScheme withAverageTimeBetweenEmissions(long value) {
            // An unchanged primitive returns the same instance and skips validation.
            if (this.averageTimeBetweenEmissions == value) return this;
            ImmutableSingleSourceSubscriptionScheme newInstance = new ImmutableSingleSourceSubscriptionScheme(
                    this.sourceId,
                    this.scheduler,
                    value);
            return validate(newInstance);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableSingleSourceSubscriptionScheme} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableSingleSourceSubscriptionScheme
                && equalTo((ImmutableSingleSourceSubscriptionScheme) another);
        }

        private boolean equalTo(ImmutableSingleSourceSubscriptionScheme another) {
            // Schedulers are compared with equals, even though withScheduler uses identity. Two
            // equal schedulers give equal values.
            return sourceId.equals(another.sourceId)
                && scheduler.equals(another.scheduler)
                && averageTimeBetweenEmissions == another.averageTimeBetweenEmissions;
        }

        /**
         * Computes a hash code from attributes: {@code sourceId}, {@code scheduler}, {@code averageTimeBetweenEmissions}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            int h = 5381;
            // This is a djb2-style hash: each step computes h*33 + the part. Starting from h =
            // 5381, the first step gives 5381*33 + hash(sourceId) = 177573 + hash(sourceId), and
            // int overflow simply wraps around.
            h += (h << 5) + sourceId.hashCode();
            h += (h << 5) + scheduler.hashCode();
            h += (h << 5) + Long.hashCode(averageTimeBetweenEmissions);
            return h;
        }

        /**
         * Prints the immutable value {@code SingleSourceSubscriptionScheme} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SingleSourceSubscriptionScheme{"
                + "sourceId=" + sourceId
                + ", scheduler=" + scheduler
                + ", averageTimeBetweenEmissions=" + averageTimeBetweenEmissions
                + "}";
        }

        private static ImmutableSingleSourceSubscriptionScheme validate(ImmutableSingleSourceSubscriptionScheme instance) {
            instance.checkPreconditions();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link SingleSourceSubscriptionScheme} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable SingleSourceSubscriptionScheme instance
         */
        public static SingleSourceSubscriptionScheme copyOf(SingleSourceSubscriptionScheme instance) {
            // An instance that is already immutable is shared as is. Only other subclasses are
            // rebuilt through the builder, which also runs validation.
            if (instance instanceof ImmutableSingleSourceSubscriptionScheme) {
                return (ImmutableSingleSourceSubscriptionScheme) instance;
            }
            return new SingleSourceSubscriptionSchemeBuilder()
                .from(instance)
                .build();
        }
    }
}
