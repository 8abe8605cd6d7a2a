package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Group of parameter type and it's unit. If parameter type is {@link ParameterType#isCanonical() canonical}, there is
 * only one possible unit for that parameter type so if parameter type used in other object than e.g.
 * {@link MeasurementType} object it must define explicitly a unit for that parameter so that there is no confusion what
 * the parameter's unit is.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface ParameterAndUnit {

  /**
   * Parameter type of data points.
   *
   * @return parameter type
   */
  @NotNull
  ParameterType getParameter();

  /**
   * Unit of data points unit.
   *
   * @return unit type
   */
  @NotNull
  UnitType getUnit();

  /**
   * Runs at construction, so an instance with a canonical parameter and a non-canonical unit can
   * never exist.
   */
  @Value.Check
  default void validate() {
    ParameterType parameterType = this.getParameter();

    // A non-canonical parameter accepts any unit, canonical or not.
    if (parameterType.isCanonical()) {
      UnitType unitType = this.getUnit();
      if (!unitType.isCanonical()) {
        throw new IllegalArgumentException(
            "The specified unit [" + unitType + "] must be canonical for a canonical parameter type ["
                + parameterType + "]");
      }
    }
  }

}
