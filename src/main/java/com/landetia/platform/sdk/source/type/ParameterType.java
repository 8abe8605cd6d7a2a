package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.util.Assert;
import com.landetia.platform.sdk.util.GwtStringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds either a canonical name, taken from a ParameterTypes constant, or a free-form name with
 * canonical false.
 */
public final class ParameterType implements Serializable {

	private final String parameter;
	private final boolean canonical;
	/**
	 * Maps each enum constant's toString() to the constant; of(String) matching relies on
	 * toString() returning the constant name.
	 */
	private static final Map<String, ParameterTypes> canonicalTypes;

	static {
		final HashMap<String, ParameterTypes> types = new HashMap<>();
		for (ParameterTypes canonicalType : ParameterTypes.values()) {
			types.put(canonicalType.toString(), canonicalType);
		}
		canonicalTypes = Collections.unmodifiableMap(types);
	}

	/**
	 * Get an instance of ParameterType matching a known {@link ParameterTypes}
	 * constant, or a non-canonical one for the name given in the
	 * <code>String parameter</code> parameter.
	 *
	 * @param parameter The parameter name.
	 * @return An instance of ParameterType.
	 */
	public static ParameterType of(String parameter) {
		// Null, empty and whitespace-only names are rejected before lookup.
		if (GwtStringUtils.isBlank(parameter)) {
			throw new IllegalArgumentException("Parameter name must not be null or empty");
		}
		// Lookup is exact and case-sensitive: "AIR_TEMPERATURE" matches the enum and
		// "air_temperature" becomes a non-canonical type.
		final ParameterTypes canonicalType = canonicalTypes.get(parameter);
		if (canonicalType != null) {
			// Takes the canonical flag from the constant, so a matched name such as "UV_INDEX"
			// still ends up with canonical false.
			return of(canonicalType);
		} else {
			return new ParameterType(parameter, false);
		}
	}

	/**
	 * Get a instance of {@link ParameterType} corresponding the given
	 * {@link ParameterTypes} constant.
	 *
	 * @param parameterTypes as the base of this {@link ParameterType}.
	 * @return Immutable instance of {@link ParameterType} with the given
	 * properties.
	 * @throws IllegalArgumentException if {@link ParameterTypes} is null
	 */
	public static ParameterType of(ParameterTypes parameterTypes) {
		if (parameterTypes == null) {
			throw new IllegalArgumentException("ParameterTypes must not be null");
		}
		// The name is the constant's name() and the flag is the constant's own flag, so equal
		// constants give equal ParameterType values.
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
		// Equality covers both fields; a free-form name and an enum-derived one with the same text
		// are equal only when their canonical flags also match.
		return Objects.equals(parameter, that.parameter) &&
				Objects.equals(canonical, that.canonical);
	}

	@Override
	public int hashCode() {
		return Objects.hash(parameter, canonical);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ParameterType{");
		sb.append("parameter=").append(parameter);
		sb.append(", canonical=").append(canonical);
		sb.append('}');
		return sb.toString();
	}

	private ParameterType(String parameter, boolean canonical) {
		Assert.notNull(parameter, "The parameter must not be null");
		this.parameter = parameter;
		this.canonical = canonical;
	}

	/**
	 * No-argument constructor leaves parameter null; the factory methods never call it.
	 */
	private ParameterType() {
		this.parameter = null;
		this.canonical = false;
	}
}
