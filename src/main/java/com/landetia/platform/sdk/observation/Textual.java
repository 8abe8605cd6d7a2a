package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A {@link Measurement} with a textual value.
 *
 */
@JsonSerialize(as = TextualBuilder.ImmutableTextual.class)
@JsonDeserialize(as = TextualBuilder.ImmutableTextual.class, builder = TextualBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public abstract class Textual extends Measurement<String> {

    public abstract String getValue();

    @Nonnull
    @Override
    @JsonIgnore
    public final String getMeasurementValue() {
        // JSON ignores this generic view, so the value is serialized only once, through
        // getValue().
        return getValue();
    }

    /**
     * Creates a copy of this textual with the given quality.
     *
     * @param newQuality
     *            The quality for the copy.
     * @return A copy of this textual with the given quality.
     */
    @Override
    public Textual withQuality(@Nonnull final Quality newQuality) {
        // This goes through the builder, so the copy always has a new identity. The
        // ImmutableTextual override returns this instead when the quality is the same instance.
        return of(getId(), getValue(), newQuality);
    }

    /**
     * @return A new builder for building instances.
     */
    public static TextualBuilder builder() {
        return new TextualBuilder();
    }

    /**
     * Creates a textual with the given identifier and value.
     *
     * @param id
     *            The identifier for the new textual.
     * @param value
     *            The value of the new textual.
     * @return The newly created textual instance.
     */
    public static Textual of(final String id, final String value) {
        // Quality is left unset here, so the instance gets the default supplied by
        // Textual.getQuality().
        return builder()
                .id(id)
                .value(value)
                .build();
    }

    /**
     * Creates a textual with the given identifier, value and quality.
     *
     * @param id
     *            The identifier for the new measurement.
     * @param value
     *            The value of the new textual.
     * @param quality
     *            The quality of the new textual.
     * @return The newly created Textual instance.
     */
    public static Textual of(final String id, final String value, final Quality quality) {
        // A null quality fails in the builder with a NullPointerException naming "quality".
        return builder()
                .id(id)
                .value(value)
                .quality(quality)
                .build();
    }
}
