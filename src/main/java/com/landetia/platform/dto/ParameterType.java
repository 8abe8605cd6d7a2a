package com.landetia.platform.dto;

import com.landetia.platform.util.Assert;
import com.landetia.platform.util.StringUtils;

import java.util.Objects;

/**
 * This class defines the meteorological parameter, such as, temperature of the air. A parameter can be canonical,
 * i.e. a parameter without any qualifications. For the current set of known parameter types use {@link ParameterTypes}.
 */
public final class ParameterType {

    /**
     * Equality covers both the name and the canonical flag.
     */
    private final String parameter;
    private final boolean canonical;

    /**
     * Returns the parameter type for the given name. Names not found in {@link ParameterTypes} give a non-canonical type.
     *
     * @param name of the parameter, for example: "AIR_PRESSURE". Must not be blank.
     * @return the parameter type
     */
    public static ParameterType of(String name) {
        // Known enum names take their canonical flag from ParameterTypes; any other non-blank name
        // becomes a non-canonical custom type. Matching is case-sensitive, so "air_pressure" is
        // custom and non-canonical.
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Parameter name must not be null or empty");
        }
        try {
            // Enum valueOf throws IllegalArgumentException for unknown names, which is caught to
            // fall back to a custom type.
            return ParameterType.of(ParameterTypes.valueOf(name));
        } catch (IllegalArgumentException ignore) {
            return new ParameterType(name, false);
        }
    }

    public static ParameterType of(ParameterTypes parameterTypes) {
        if (parameterTypes == null) {
            throw new IllegalArgumentException("ParameterTypes must not be null");
        }
        return new ParameterType(parameterTypes.getParameter(), parameterTypes.isCanonical());
    }

    public String getParameter() {
        return parameter;
    }

    public boolean isCanonical() {
        return canonical;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParameterType that = (ParameterType) o;
        return Objects.equals(parameter, that.parameter) && Objects.equals(Boolean.valueOf(canonical), Boolean.valueOf(that.canonical));
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameter, canonical);
    }

    @Override
    public String toString() {
        return "ParameterType{parameter=" + parameter + ", canonical=" + canonical + '}';
    }

    /**
     * Private so instances come only from the of() factories.
     */
    private ParameterType(String parameter, boolean isCanonical) {
        Assert.notNull(parameter, "The parameter must not be null");
        this.parameter = parameter;
        this.canonical = isCanonical;
    }
}
