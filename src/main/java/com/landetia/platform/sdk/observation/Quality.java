/*
 * Abstract value type for a quality flag, made of a level byte, an int value, and remainingLevels,
 * which defaults to 0. Its concrete class is QualityBuilder.ImmutableQuality, which JSON reading
 * and writing also use. Every instance that is built, copied or deserialized runs checkValidity,
 * which rejects values outside MIN_VALUE..MAX_VALUE.
 */
package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents a quality flag given for an {@link Observation}.
 */
@DefaultImmutableStyle
@Value.Immutable
@Serial.Version(value = 1L)
@JsonSerialize(as = QualityBuilder.ImmutableQuality.class)
@JsonDeserialize(as = QualityBuilder.ImmutableQuality.class, builder = QualityBuilder.class)
public abstract class Quality {

    //Observation time series field qualities.level
    public abstract byte getLevel();

    //Observation time series field qualities.value; range: -8999..8999 (closed interval)
    public abstract int getValue();

    //Observation time series field qualities.remainingLevels
    @Value.Default
    public byte getRemainingLevels() {
        return 0;
    }

    @SuppressWarnings("unused")
    static Quality notChecked() {
        return new QualityBuilder()
                .level(QualityLevel.NONE)
                .value(QualityValue.NOT_CHECKED)
                .build();
    }

    /**
     * MIN_VALUE equals QualityValue.MISSING (-8999), which mirrors MAX_VALUE, so ERROR (-8997) and
     * WRONG_TYPE (-8998) still pass.
     */
    public static final int MIN_VALUE = QualityValue.MISSING;
    public static final int MAX_VALUE = 8999;

    @Value.Check
    public void checkValidity() {
        final int value = getValue();
        // Both bounds are inclusive: 8999 passes and 9000 throws.
        if (value < MIN_VALUE || value > MAX_VALUE) {
            throw new IllegalArgumentException("Quality value should be in [" + MIN_VALUE + ", " + MAX_VALUE + "] (closed interval) but was " + value + ".");
        }
    }
}
