/*
 * An Immutables value type for a measurement with a numeric value. Jackson writes the generated
 * ImmutableNumerical and reads through NumericalBuilder.
 */
package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A measurement with a numeric value.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = NumericalBuilder.ImmutableNumerical.class)
@JsonDeserialize(builder = NumericalBuilder.class)
@Serial.Version(1L)
public abstract class Numerical implements IdAndQuality {

    @Override
    public abstract String getId();

    /**
     * A primitive double, so a numerical value can never be null.
     */
    public abstract double getValue();

    /**
     * @return quality of the value, not checked when none is given
     */
    @Override
    @Value.Default
    public Quality getQuality() {
        // With Value.Default, a builder given no quality yields level 0, value 0 and remaining
        // levels 0.
        return Quality.notChecked();
    }

    public static NumericalBuilder builder() {
        return new NumericalBuilder();
    }

    /**
     * A shortcut for the builder when id, value and quality are all at hand.
     */
    public static Numerical of(final String id, final double value, final Quality quality) {
        return builder().id(id).value(value).quality(quality).build();
    }

}
