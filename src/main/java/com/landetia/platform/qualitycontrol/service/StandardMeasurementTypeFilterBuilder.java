/*
 * Collects the five attributes of a StandardMeasurementTypeFilter in a mutable builder and turns
 * them into an immutable value object. Callers set values one at a time, or copy them with from,
 * and then call build. Build refuses to proceed until parameterNameExpression has been given; the
 * other four attributes are optional and stay null when unset. The bit mask initBits is the state
 * shared by the setters, clear and build to track that requirement. The nested immutable class
 * holds the same fields, exposes the optional ones as Optional, and offers with-methods that
 * return either a changed copy or the same object when nothing changes.
 */
package com.landetia.platform.qualitycontrol.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.qualitycontrol.service.api.DoubleRange;
import com.landetia.platform.qualitycontrol.service.api.DurationRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@ParametersAreNonnullByDefault
@JsonTypeName("standard")
@NotThreadSafe
public final class StandardMeasurementTypeFilterBuilder {

    /**
     * Bit in initBits for parameterNameExpression, the only required attribute. A fresh or cleared
     * builder has this bit set (0x1), and setting the attribute clears it.
     */
    private static final long INIT_BIT_PARAMETER_NAME_EXPRESSION = 0x1L;

    // Each set bit marks a required attribute that has not been given yet
    private long initBits = 0x1L;

    /**
     * Required, and null until parameterNameExpression is called. Build detects the unset case
     * through initBits, not by checking this field.
     */
    @Nullable
    private String parameterNameExpression;

    /**
     * This and the optional attributes below are null when absent. Build passes those nulls
     * through, and the immutable object reports them as empty Optionals.
     */
    @Nullable
    private String unitName;

    @Nullable
    private String statisticTypeExpression;

    @Nullable
    private DurationRange statisticPeriodRange;

    @Nullable
    private DoubleRange measurementHeightRange;

    /**
     * The required name is always copied, but each optional value is copied only when present. An
     * absent value in instance therefore leaves whatever this builder already held, so call clear
     * first for an exact copy.
     */
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder from(
            StandardMeasurementTypeFilter instance) {
        Objects.requireNonNull(instance, "instance");
        // Throws NullPointerException if the source returns a null name; otherwise this also
        // clears the required bit.
        parameterNameExpression(instance.getParameterNameExpression());
        Optional<String> unitNameOptional = instance.getUnitName();
        if (unitNameOptional.isPresent()) {
            unitName(unitNameOptional);
        }
        Optional<String> statisticTypeExpressionOptional = instance.getStatisticTypeExpression();
        if (statisticTypeExpressionOptional.isPresent()) {
            statisticTypeExpression(statisticTypeExpressionOptional);
        }
        Optional<DurationRange> statisticPeriodRangeOptional = instance.getStatisticPeriodRange();
        if (statisticPeriodRangeOptional.isPresent()) {
            statisticPeriodRange(statisticPeriodRangeOptional);
        }
        Optional<DoubleRange> measurementHeightRangeOptional = instance.getMeasurementHeightRange();
        if (measurementHeightRangeOptional.isPresent()) {
            measurementHeightRange(measurementHeightRangeOptional);
        }
        return this;
    }

    /**
     * The only setter that touches initBits. It clears the required bit (0x1 & ~0x1 = 0), which
     * lets build succeed, and calling it again just overwrites the value.
     */
    @JsonProperty("parameterNameExpression")
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder parameterNameExpression(
            String parameterNameExpression) {
        this.parameterNameExpression = Objects.requireNonNull(parameterNameExpression, "parameterNameExpression");
        initBits &= ~INIT_BIT_PARAMETER_NAME_EXPRESSION;
        return this;
    }

    /**
     * The plain-value overloads reject null with NullPointerException. To unset an optional
     * attribute, use the Optional overload with an empty Optional.
     */
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder unitName(String unitName) {
        this.unitName = Objects.requireNonNull(unitName, "unitName");
        return this;
    }

    @JsonProperty("unitName")
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder unitName(Optional<String> unitName) {
        // An empty Optional stores null and clears any earlier value. A null Optional itself fails
        // on orElse with NullPointerException.
        this.unitName = unitName.orElse(null);
        return this;
    }

    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder statisticTypeExpression(
            String statisticTypeExpression) {
        this.statisticTypeExpression = Objects.requireNonNull(statisticTypeExpression, "statisticTypeExpression");
        return this;
    }

    @JsonProperty("statisticTypeExpression")
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder statisticTypeExpression(
            Optional<String> statisticTypeExpression) {
        this.statisticTypeExpression = statisticTypeExpression.orElse(null);
        return this;
    }

    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder statisticPeriodRange(
            DurationRange statisticPeriodRange) {
        this.statisticPeriodRange = Objects.requireNonNull(statisticPeriodRange, "statisticPeriodRange");
        return this;
    }

    /**
     * The wildcard accepts an Optional of any DurationRange subtype, and the value is stored as
     * the declared type.
     */
    @JsonProperty("statisticPeriodRange")
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder statisticPeriodRange(
            Optional<? extends DurationRange> statisticPeriodRange) {
        this.statisticPeriodRange = statisticPeriodRange.orElse(null);
        return this;
    }

    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder measurementHeightRange(
            DoubleRange measurementHeightRange) {
        this.measurementHeightRange = Objects.requireNonNull(measurementHeightRange, "measurementHeightRange");
        return this;
    }

    @JsonProperty("measurementHeightRange")
    @CanIgnoreReturnValue
    public final StandardMeasurementTypeFilterBuilder measurementHeightRange(
            Optional<? extends DoubleRange> measurementHeightRange) {
        this.measurementHeightRange = measurementHeightRange.orElse(null);
        return this;
    }

    @CanIgnoreReturnValue
    public StandardMeasurementTypeFilterBuilder clear() {
        // Setting the bit again makes parameterNameExpression required once more, so a cleared
        // builder can be reused for a new filter.
        initBits = 0x1L;
        parameterNameExpression = null;
        unitName = null;
        statisticTypeExpression = null;
        statisticPeriodRange = null;
        measurementHeightRange = null;
        return this;
    }

    /**
     * Example: calling build() on a new builder throws IllegalStateException with a message ending
     * in [parameterNameExpression]. After parameterNameExpression("p"), it returns a filter whose
     * optional getters are all empty. The builder keeps its values, so a second build yields
     * another equal object.
     */
    public StandardMeasurementTypeFilter build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Unset optional attributes reach the constructor as null.
        return new ImmutableStandardMeasurementTypeFilter(parameterNameExpression, unitName, statisticTypeExpression, statisticPeriodRange, measurementHeightRange);
    }

    /**
     * Lists the name of each attribute whose bit is still set. With a single required attribute,
     * the list holds at most that one name.
     */
    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_PARAMETER_NAME_EXPRESSION) != 0) {
            attributes.add("parameterNameExpression");
        }
        return "Cannot build StandardMeasurementTypeFilter, some of required attributes are not set " + attributes;
    }

    /**
     * Implementation returned by build and copyOf. All fields are final and set once in the
     * constructor, and the optional ones are wrapped in Optional only when read.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableStandardMeasurementTypeFilter implements StandardMeasurementTypeFilter, Serializable {

        private final String parameterNameExpression;

        @Nullable
        private final String unitName;

        @Nullable
        private final String statisticTypeExpression;

        @Nullable
        private final DurationRange statisticPeriodRange;

        @Nullable
        private final DoubleRange measurementHeightRange;

        private ImmutableStandardMeasurementTypeFilter() {
            this.parameterNameExpression = null;
            this.unitName = null;
            this.statisticTypeExpression = null;
            this.statisticPeriodRange = null;
            this.measurementHeightRange = null;
        }

        /**
         * Stores values without checks. Build has already ensured the name was set, and the
         * with-methods call requireNonNull before passing a new value here.
         */
        private ImmutableStandardMeasurementTypeFilter(
                String parameterNameExpression,
                @Nullable String unitName,
                @Nullable String statisticTypeExpression,
                @Nullable DurationRange statisticPeriodRange,
                @Nullable DoubleRange measurementHeightRange) {
            this.parameterNameExpression = parameterNameExpression;
            this.unitName = unitName;
            this.statisticTypeExpression = statisticTypeExpression;
            this.statisticPeriodRange = statisticPeriodRange;
            this.measurementHeightRange = measurementHeightRange;
        }

        @JsonProperty("parameterNameExpression")
        @Override
        public String getParameterNameExpression() {
            return parameterNameExpression;
        }

        /**
         * Wraps on each call, so a null field reads as Optional.empty().
         */
        @JsonProperty("unitName")
        @Override
        public Optional<String> getUnitName() {
            return Optional.ofNullable(unitName);
        }

        @JsonProperty("statisticTypeExpression")
        @Override
        public Optional<String> getStatisticTypeExpression() {
            return Optional.ofNullable(statisticTypeExpression);
        }

        @JsonProperty("statisticPeriodRange")
        @Override
        public Optional<DurationRange> getStatisticPeriodRange() {
            return Optional.ofNullable(statisticPeriodRange);
        }

        @JsonProperty("measurementHeightRange")
        @Override
        public Optional<DoubleRange> getMeasurementHeightRange() {
            return Optional.ofNullable(measurementHeightRange);
        }

        /**
         * Returns this when the new name equals the current one, otherwise a copy with only the
         * name replaced. A null value makes equals return false, and requireNonNull then throws
         * NullPointerException.
         */
        public final ImmutableStandardMeasurementTypeFilter withParameterNameExpression(
                String value) {
            if (this.parameterNameExpression.equals(value)) {
                return this;
            }
            String newValue = Objects.requireNonNull(value, "parameterNameExpression");
            return new ImmutableStandardMeasurementTypeFilter(newValue, this.unitName, this.statisticTypeExpression, this.statisticPeriodRange, this.measurementHeightRange);
        }

        /**
         * Checks for null before comparing, then returns this when the unit is unchanged, so no
         * copy is made.
         */
        public final ImmutableStandardMeasurementTypeFilter withUnitName(String value) {
            String newValue = Objects.requireNonNull(value, "unitName");
            if (Objects.equals(this.unitName, newValue)) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, newValue, this.statisticTypeExpression, this.statisticPeriodRange, this.measurementHeightRange);
        }

        /**
         * An empty Optional yields a copy with no unit name. When both the current and the new
         * value are absent, it returns this.
         */
        public final ImmutableStandardMeasurementTypeFilter withUnitName(Optional<String> optional) {
            String value = optional.orElse(null);
            if (Objects.equals(this.unitName, value)) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, value, this.statisticTypeExpression, this.statisticPeriodRange, this.measurementHeightRange);
        }

        public final ImmutableStandardMeasurementTypeFilter withStatisticTypeExpression(
                String value) {
            String newValue = Objects.requireNonNull(value, "statisticTypeExpression");
            if (Objects.equals(this.statisticTypeExpression, newValue)) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, newValue, this.statisticPeriodRange, this.measurementHeightRange);
        }

        public final ImmutableStandardMeasurementTypeFilter withStatisticTypeExpression(
                Optional<String> optional) {
            String value = optional.orElse(null);
            if (Objects.equals(this.statisticTypeExpression, value)) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, value, this.statisticPeriodRange, this.measurementHeightRange);
        }

        /**
         * Ranges are compared by reference, not with equals. Passing a distinct but equal range
         * therefore still creates a new object, unlike the String attributes above.
         */
        public final ImmutableStandardMeasurementTypeFilter withStatisticPeriodRange(
                DurationRange value) {
            DurationRange newValue = Objects.requireNonNull(value, "statisticPeriodRange");
            if (this.statisticPeriodRange == newValue) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, this.statisticTypeExpression, newValue, this.measurementHeightRange);
        }

        public final ImmutableStandardMeasurementTypeFilter withStatisticPeriodRange(
                Optional<? extends DurationRange> optional) {
            DurationRange value = optional.orElse(null);
            if (this.statisticPeriodRange == value) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, this.statisticTypeExpression, value, this.measurementHeightRange);
        }

        public final ImmutableStandardMeasurementTypeFilter withMeasurementHeightRange(
                DoubleRange value) {
            DoubleRange newValue = Objects.requireNonNull(value, "measurementHeightRange");
            if (this.measurementHeightRange == newValue) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, this.statisticTypeExpression, this.statisticPeriodRange, newValue);
        }

        public final ImmutableStandardMeasurementTypeFilter withMeasurementHeightRange(
                Optional<? extends DoubleRange> optional) {
            DoubleRange value = optional.orElse(null);
            if (this.measurementHeightRange == value) {
                return this;
            }
            return new ImmutableStandardMeasurementTypeFilter(this.parameterNameExpression, this.unitName, this.statisticTypeExpression, this.statisticPeriodRange, value);
        }

        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            }
            // Equality holds only between instances of this class. Another
            // StandardMeasurementTypeFilter implementation with the same values is not equal.
            return another instanceof ImmutableStandardMeasurementTypeFilter
                    && equalTo((ImmutableStandardMeasurementTypeFilter) another);
        }

        /**
         * The name is compared with equals directly because it is non-null by construction.
         * Optional fields use Objects.equals, so two nulls match.
         */
        private boolean equalTo(ImmutableStandardMeasurementTypeFilter another) {
            return parameterNameExpression.equals(another.parameterNameExpression)
                    && Objects.equals(unitName, another.unitName)
                    && Objects.equals(statisticTypeExpression, another.statisticTypeExpression)
                    && Objects.equals(statisticPeriodRange, another.statisticPeriodRange)
                    && Objects.equals(measurementHeightRange, another.measurementHeightRange);
        }

        @Override
        public int hashCode() {
            int h = 5381;
            // h += (h << 5) + x equals h = h * 33 + x, and int overflow wraps. From the seed 5381,
            // the first step gives 177573 plus the name's hash. Each later field repeats the
            // multiply-and-add, so field order changes the result.
            h += (h << 5) + parameterNameExpression.hashCode();
            h += (h << 5) + Objects.hashCode(unitName);
            h += (h << 5) + Objects.hashCode(statisticTypeExpression);
            h += (h << 5) + Objects.hashCode(statisticPeriodRange);
            h += (h << 5) + Objects.hashCode(measurementHeightRange);
            return h;
        }

        /**
         * Absent optional attributes are omitted. For example, name p and unit m alone give
         * StandardMeasurementTypeFilter{parameterNameExpression=p, unitName=m}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("StandardMeasurementTypeFilter{");
            builder.append("parameterNameExpression=").append(parameterNameExpression);
            if (unitName != null) {
                builder.append(", ");
                builder.append("unitName=").append(unitName);
            }
            if (statisticTypeExpression != null) {
                builder.append(", ");
                builder.append("statisticTypeExpression=").append(statisticTypeExpression);
            }
            if (statisticPeriodRange != null) {
                builder.append(", ");
                builder.append("statisticPeriodRange=").append(statisticPeriodRange);
            }
            if (measurementHeightRange != null) {
                builder.append(", ");
                builder.append("measurementHeightRange=").append(measurementHeightRange);
            }
            return builder.append("}").toString();
        }

        /**
         * Returns the same object when it is already this class, since it cannot change. Any other
         * implementation is copied through a new builder, which throws IllegalStateException or
         * NullPointerException if its name is missing.
         */
        public static StandardMeasurementTypeFilter copyOf(StandardMeasurementTypeFilter instance) {
            if (instance instanceof ImmutableStandardMeasurementTypeFilter) {
                return (ImmutableStandardMeasurementTypeFilter) instance;
            }
            return new StandardMeasurementTypeFilterBuilder()
                    .from(instance)
                    .build();
        }

        /**
         * Version stamp that Java serialization checks when reading an instance of this class
         * back.
         */
        private static final long serialVersionUID = 1L;
    }
}
