package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for Measurements
 *
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class MeasurementsBuilder {
    private List<Numerical> numerical = new ArrayList<Numerical>();
    private List<Textual> textual = new ArrayList<Textual>();

    /**
     * Adds the collections from given instance to this builder.
     *
     * @param instance
     *            Measurements instance
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder from(Measurements instance) {
        Objects.requireNonNull(instance, "instance");
        addAllNumerical(instance.getNumerical());
        addAllTextual(instance.getTextual());
        return this;
    }

    /**
     * Add a numerical
     *
     * @param element
     *            numerical measurement
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addNumerical(Numerical element) {
        numerical.add(Objects.requireNonNull(element, "numerical element"));
        return this;
    }

    /**
     * Add numerical measurements
     *
     * @param elements
     *            numerical measurements
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addNumerical(Numerical... elements) {
        for (Numerical element : elements) {
            numerical.add(Objects.requireNonNull(element, "numerical element"));
        }

        return this;
    }

    /**
     * Sets or replaces all Numericals for the Measurements
     *
     * @param elements
     *            numerical measurements
     * @return this builder
     */
    @JsonProperty("numerical")
    @CanIgnoreReturnValue
    public final MeasurementsBuilder numerical(Iterable<? extends Numerical> elements) {
        numerical.clear();
        return addAllNumerical(elements);
    }

    /**
     * Add multiple numericals to Measurements
     *
     * @param elements
     *            numerical measurements
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addAllNumerical(Iterable<? extends Numerical> elements) {
        for (Numerical element : elements) {
            numerical.add(Objects.requireNonNull(element, "numerical element"));
        }

        return this;
    }

    /**
     * Add a textual
     *
     * @param element
     *            textual measurement
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addTextual(Textual element) {
        textual.add(Objects.requireNonNull(element, "textual element"));
        return this;
    }

    /**
     * Add textuals to Measurements
     *
     * @param elements
     *            textual measurements
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addTextual(Textual... elements) {
        for (Textual element : elements) {
            textual.add(Objects.requireNonNull(element, "textual element"));
        }

        return this;
    }

    /**
     * Sets or replaces all Textuals for the Measurements
     *
     * @param elements
     *            textual measurements
     * @return this builder
     */
    @JsonProperty("textual")
    @CanIgnoreReturnValue
    public final MeasurementsBuilder textual(Iterable<? extends Textual> elements) {
        textual.clear();
        return addAllTextual(elements);
    }

    /**
     * Add multiple textuals to Measurements
     *
     * @param elements
     *            textual measurements
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final MeasurementsBuilder addAllTextual(Iterable<? extends Textual> elements) {
        for (Textual element : elements) {
            textual.add(Objects.requireNonNull(element, "textual element"));
        }

        return this;
    }

    /**
     * Clears all items on this builder with numerical and textual measurements.
     *
     * @return this builder
     */
    @CanIgnoreReturnValue
    public MeasurementsBuilder clear() {
        numerical.clear();
        textual.clear();
        return this;
    }

    /**
     * Create new Measurements from the builder.
     *
     * @return new Measurements
     */
    public Measurements build() {
        // Lists are turned into sets here, so equal elements added twice collapse to one, keeping
        // insertion order. validate runs before the instance is returned.
        return ImmutableMeasurements.validate(new ImmutableMeasurements(
                createUnmodifiableSet(numerical),
                createUnmodifiableSet(textual)));
    }

    @Immutable
    @CheckReturnValue
    static final class ImmutableMeasurements implements Measurements {
        private final Set<Numerical> numerical;
        private final Set<Textual> textual;

        /**
         * Initializes an Immutable Measurements instance
         */
        private ImmutableMeasurements() {
            // The no-argument form leaves both sets null. Any instance made this way fails in
            // equals, hashCode and validate.
            this.numerical = null;
            this.textual = null;
        }

        /**
         * Constructs an object with values from given paramatens
         *
         * @param numerical
         *            numerical measurements
         * @param textual
         *            textual measurements
         */
        private ImmutableMeasurements(Set<Numerical> numerical, Set<Textual> textual) {
            this.numerical = numerical;
            this.textual = textual;
        }

        @JsonProperty("numerical")
        @Override
        public Set<Numerical> getNumerical() {
            return numerical;
        }

        @JsonProperty("textual")
        @Override
        public Set<Textual> getTextual() {
            return textual;
        }

        /**
         * Copy numericals to a new Measurements with given values.
         *
         * @param elements
         *            new numericals
         * @return new Measurements
         */
        public final ImmutableMeasurements withNumerical(Numerical... elements) {
            Set<Numerical> newValue = MeasurementsBuilder.createUnmodifiableSet(
                    MeasurementsBuilder.createSafeList(Arrays.asList(elements), true, false));
            return validate(new ImmutableMeasurements(newValue, this.textual));
        }

        /**
         * Copy numericals to a new Measurements with given values.
         *
         * @param elements
         *            new numericals
         * @return new Measurements
         */
        public final ImmutableMeasurements withNumerical(Iterable<? extends Numerical> elements) {
            // When the given Iterable is the very same set already held, this returns the current
            // instance with no copy.
            if (this.numerical == elements) return this;
            Set<Numerical> newValue = MeasurementsBuilder.createUnmodifiableSet(
                    MeasurementsBuilder.createSafeList(elements, true, false));
            return validate(new ImmutableMeasurements(newValue, this.textual));
        }

        /**
         * Copy textuals to a new Measurements with given values.
         *
         * @param elements
         *            new textuals
         * @return new Measurements
         */
        public final ImmutableMeasurements withTextual(Textual... elements) {
            Set<Textual> newValue = MeasurementsBuilder.createUnmodifiableSet(
                    MeasurementsBuilder.createSafeList(Arrays.asList(elements), true, false));
            return validate(new ImmutableMeasurements(this.numerical, newValue));
        }

        /**
         * Copy textuals to a new Measurements with given values.
         *
         * @param elements
         *            new textuals
         * @return new Measurements
         */
        public final ImmutableMeasurements withTextual(Iterable<? extends Textual> elements) {
            // When the given Iterable is the very same set already held, this returns the current
            // instance with no copy.
            if (this.textual == elements) return this;

            Set<Textual> newValue = MeasurementsBuilder.createUnmodifiableSet(
                    MeasurementsBuilder.createSafeList(elements, true, false));
            return validate(new ImmutableMeasurements(this.numerical, newValue));
        }

        /**
         * Checks if two Measurements have the same values.
         * @param another object to check
         * @return true if this object is the same as the obj argument; false otherwise
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableMeasurements
                    && equalTo((ImmutableMeasurements) another);
        }

        private boolean equalTo(ImmutableMeasurements another) {
            return numerical.equals(another.numerical)
                    && textual.equals(another.textual);
        }

        /**
         * Computes a hash code for this Measurements based on numerical and textual measurements.
         *
         * @return A hash code value for this object.
         */
        @Override
        public int hashCode() {
            // This is a djb2-style hash: h starts at 5381, and each step does h = h*33 + part,
            // with int overflow wrapping.
            int h = 5381;
            h += (h << 5) + numerical.hashCode();
            h += (h << 5) + textual.hashCode();
            return h;
        }

        /**
         * Prints the immutable value Measurements with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "Measurements{"
                    + "numerical=" + numerical
                    + ", textual=" + textual
                    + "}";
        }

        /**
         * Each bit marks one lazy attribute as computed. The field is volatile so a reader outside
         * the lock sees a set bit only after the value is written.
         */
        private transient volatile long lazyInitBitmap;

        private static final long ALL_MEASUREMENTS_LAZY_INIT_BIT = 0x1L;
        private transient Set<Measurement> allMeasurements;

        /**
         * Initializes the value for the {@code allMeasurements} attribute.
         * @return The computed value (never {@code null})
         */
        @Override
        public Set<Measurement> allMeasurements() {
            if ((lazyInitBitmap & ALL_MEASUREMENTS_LAZY_INIT_BIT) == 0) {
                synchronized (this) {
                    // Double-checked locking: the bit is re-tested under the lock so the value is
                    // computed only once. The bit is set after the field is assigned.
                    if ((lazyInitBitmap & ALL_MEASUREMENTS_LAZY_INIT_BIT) == 0) {
                        this.allMeasurements = Objects.requireNonNull(Measurements.super.allMeasurements(), "allMeasurements");
                        lazyInitBitmap |= ALL_MEASUREMENTS_LAZY_INIT_BIT;
                    }
                }
            }
            return allMeasurements;
        }

        private static final long MEASUREMENTS_BY_ID_LAZY_INIT_BIT = 0x2L;
        private transient Map<String, Measurement> measurementsById;

        /**
         * Initializes the value for the {@code measurementsById} attribute.
         * @return The computed value (never {@code null})
         */
        @Override
        public Map<String, Measurement> measurementsById() {
            if ((lazyInitBitmap & MEASUREMENTS_BY_ID_LAZY_INIT_BIT) == 0) {
                synchronized (this) {
                    if ((lazyInitBitmap & MEASUREMENTS_BY_ID_LAZY_INIT_BIT) == 0) {
                        this.measurementsById = Objects.requireNonNull(Measurements.super.measurementsById(), "measurementsById");
                        lazyInitBitmap |= MEASUREMENTS_BY_ID_LAZY_INIT_BIT;
                    }
                }
            }
            return measurementsById;
        }

        /**
         * Validate the Measurement
         * @return given object
         */
        private static ImmutableMeasurements validate(ImmutableMeasurements instance) {
            instance.validate();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link Measurements} value.
         * @param instance The instance to copy
         * @return A copied immutable Measurements instance
         */
        public static Measurements copyOf(Measurements instance) {
            if (instance instanceof ImmutableMeasurements) {
                return (ImmutableMeasurements) instance;
            }
            return new MeasurementsBuilder()
                    .from(instance)
                    .build();
        }

        private static final long serialVersionUID = 0x1L;

        /**
         * Support deserialization with builder type.
         * @return This dummy object
         * @throws ObjectStreamException if the object cannot be validated
         * @see MeasurementsBuilder
         * @see java.io.Serializable Java Serialization
         */
        private Object readResolve() throws ObjectStreamException {
            // An instance read back through Java serialization is checked by the same rule as a
            // built one. A textual/numerical id clash fails deserialization.
            return validate(this);
        }
    }

    // Copies the given Iterable into a new list, optionally skipping or
    // rejecting null elements. An empty collection yields an empty list.
    private static <T> List<T> createSafeList(Iterable<? extends T> iterable,
            boolean checkNulls,
            boolean skipNulls) {
        ArrayList<T> list;
        // Only Collections reveal their size up front. An empty one returns the shared immutable
        // empty list.
        if (iterable instanceof Collection<?>) {
            int size = ((Collection<?>) iterable).size();
            if (size == 0)
                return Collections.emptyList();
            list = new ArrayList<T>();
        } else {
            list = new ArrayList<T>();
        }

        for (T element : iterable) {
            if (skipNulls && element == null)
                continue;
            // checkNulls takes effect only when skipNulls is false. With skipNulls true, a null
            // was already skipped above.
            if (checkNulls) {
                Objects.requireNonNull(element, "element");
            }
            list.add(element);
        }
        return list;
    }

    /**
     * Zero and one element map to compact immutable sets. Larger sets use LinkedHashSet, so
     * insertion order is kept and duplicates are dropped.
     */
    private static <T> Set<T> createUnmodifiableSet(List<T> list) {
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
