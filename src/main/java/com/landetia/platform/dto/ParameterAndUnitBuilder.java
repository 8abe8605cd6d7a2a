/*
 * Collects a parameter and a unit, tracks in a bit mask which of the two are still missing, and
 * builds the nested ImmutableParameterAndUnit only when both are set. Values from build, from the
 * with methods and from Java deserialization all pass through ParameterAndUnit.validate. As a
 * result, a canonical parameter paired with a non-canonical unit is rejected on each of these
 * paths.
 */
package com.landetia.platform.dto;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builder for {@link ParameterAndUnit}
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class ParameterAndUnitBuilder {

    private static final long INIT_BIT_PARAMETER = 1L;
    private static final long INIT_BIT_UNIT = 2L;

    /**
     * Bit 1 marks the parameter as unset and bit 2 marks the unit; 3 means both are missing and 0
     * means the builder can build.
     */
    private long initBits = 3L;

    @Nullable @NotNull
    private ParameterType parameter;
    @Nullable @NotNull
    private UnitType unit;

    public final ParameterAndUnitBuilder from(ParameterAndUnit instance) {
        Objects.requireNonNull(instance, "instance");
        this.parameter(instance.getParameter());
        this.unit(instance.getUnit());
        return this;
    }

    public final ParameterAndUnitBuilder parameter(@NotNull ParameterType parameter) {
        this.parameter = Objects.requireNonNull(parameter, "parameter");
        // -2L is ~1L, so this clears only the parameter bit; starting from 3, 3 & -2 = 2.
        this.initBits &= -2L;
        return this;
    }

    public final ParameterAndUnitBuilder unit(@NotNull UnitType unit) {
        this.unit = Objects.requireNonNull(unit, "unit");
        // -3L is ~2L and clears the unit bit; after the parameter was set, 2 & -3 = 0.
        this.initBits &= -3L;
        return this;
    }

    public ParameterAndUnitBuilder clear() {
        this.initBits = 3L;
        this.parameter = null;
        this.unit = null;
        return this;
    }

    /**
     * A missing attribute fails with IllegalStateException before the pair check runs, and the
     * pair check may then fail with IllegalArgumentException.
     */
    public ParameterAndUnit build() {
        if (this.initBits != 0L) {
            throw new IllegalStateException(this.formatRequiredAttributesMessage());
        } else {
            return ParameterAndUnitBuilder.ImmutableParameterAndUnit.validate(new ParameterAndUnitBuilder.ImmutableParameterAndUnit(this.parameter, this.unit));
        }
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // With only the parameter set, initBits is 2, so the message ends with [unit].
        if ((this.initBits & 1L) != 0L) {
            attributes.add("parameter");
        }

        if ((this.initBits & 2L) != 0L) {
            attributes.add("unit");
        }

        return "Cannot build ParameterAndUnit, some of required attributes are not set " + attributes;
    }

    @Immutable
    static final class ImmutableParameterAndUnit implements ParameterAndUnit, Serializable {
        @NotNull
        private final ParameterType parameter;
        @NotNull
        private final UnitType unit;
        private static final long serialVersionUID = 1L;

        private ImmutableParameterAndUnit() {
            this.parameter = null;
            this.unit = null;
        }

        private ImmutableParameterAndUnit(@NotNull ParameterType parameter, @NotNull UnitType unit) {
            this.parameter = parameter;
            this.unit = unit;
        }

        public @NotNull ParameterType getParameter() {
            return this.parameter;
        }

        public @NotNull UnitType getUnit() {
            return this.unit;
        }

        /**
         * The new parameter is checked against the current unit, so switching to a canonical
         * parameter while the unit is non-canonical throws.
         */
        public final ParameterAndUnitBuilder.ImmutableParameterAndUnit withParameter(@NotNull ParameterType value) {
            if (this.parameter == value) {
                return this;
            } else {
                @NotNull ParameterType newValue = Objects.requireNonNull(value, "parameter");
                return validate(new ParameterAndUnitBuilder.ImmutableParameterAndUnit(newValue, this.unit));
            }
        }

        public final ParameterAndUnitBuilder.ImmutableParameterAndUnit withUnit(@NotNull UnitType value) {
            if (this.unit == value) {
                return this;
            } else {
                @NotNull UnitType newValue = Objects.requireNonNull(value, "unit");
                return validate(new ParameterAndUnitBuilder.ImmutableParameterAndUnit(this.parameter, newValue));
            }
        }

        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            } else {
                return another instanceof ImmutableParameterAndUnit && this.equalTo((ImmutableParameterAndUnit)another);
            }
        }

        private boolean equalTo(ImmutableParameterAndUnit another) {
            // The fields are dereferenced without null checks; ParameterType equality compares its
            // name and its canonical flag.
            return this.parameter.equals(another.parameter) && this.unit.equals(another.unit);
        }

        public int hashCode() {
            int h = 5381;
            h += (h << 5) + this.parameter.hashCode();
            h += (h << 5) + this.unit.hashCode();
            return h;
        }

        public String toString() {
            return "ParameterAndUnit{parameter=" + this.parameter + ", unit=" + this.unit + "}";
        }

        private static ParameterAndUnitBuilder.ImmutableParameterAndUnit validate(ParameterAndUnitBuilder.ImmutableParameterAndUnit instance) {
            instance.validate();
            return instance;
        }

        /**
         * Any other implementation is rebuilt through the builder, which runs both the
         * required-attribute check and the pair check again.
         */
        public static ParameterAndUnit copyOf(ParameterAndUnit instance) {
            return (instance instanceof ParameterAndUnitBuilder.ImmutableParameterAndUnit) ? (ParameterAndUnitBuilder.ImmutableParameterAndUnit)instance : (new ParameterAndUnitBuilder()).from(instance).build();
        }

        /**
         * Java deserialization does not go through the two-argument constructor, so the pair rule
         * is checked again here, and a stream holding an invalid pair fails.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }
}
