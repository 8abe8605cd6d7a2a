/*
 * An Immutables value type for a measurement with a text value. Jackson writes the generated
 * ImmutableTextual and reads through TextualBuilder.
 */
package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A measurement with a textual value.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = TextualBuilder.ImmutableTextual.class)
@JsonDeserialize(builder = TextualBuilder.class)
@Serial.Version(1L)
public abstract class Textual implements IdAndQuality {

    @Override
    public abstract String getId();

    /**
     * A String, unlike the double of a numerical measurement.
     */
    public abstract String getValue();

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

    public static TextualBuilder builder() {
        return new TextualBuilder();
    }

    /**
     * Sets id, value and quality in one call; the builder's build step produces the immutable
     * instance.
     */
    public static Textual of(final String id, final String value, final Quality quality) {
        return builder().id(id).value(value).quality(quality).build();
    }

}
