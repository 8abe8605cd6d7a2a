/*
 * Pairs a required parameter type with a required unit, and rejects a canonical parameter combined
 * with a non-canonical unit.
 */
package com.landetia.platform.dto;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Pairs a parameter type with its unit. A canonical parameter type requires a canonical unit.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface ParameterAndUnit {

    @NotNull
    ParameterType getParameter();

    @NotNull
    UnitType getUnit();

    @Value.Check
    default void validate() {
        ParameterType parameterType = getParameter();
        // Only a canonical parameter restricts the unit. A non-canonical parameter such as
        // HAIL_INTENSITY accepts any unit, and a rejected pair fails with
        // IllegalArgumentException.
        if (parameterType.isCanonical()) {
            UnitType unitType = getUnit();
            if (!unitType.isCanonical()) {
                throw new IllegalArgumentException("The specified unit ["
                        + unitType + "] must be canonical for a canonical parameter type ["
                        + parameterType + "]");
            }
        }
    }

}
