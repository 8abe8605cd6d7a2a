package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Quality of a measurement: the levels of checks passed (one bit per level), the quality value
 * and the levels still to run (one bit per level).
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = QualityBuilder.ImmutableQuality.class)
@JsonDeserialize(builder = QualityBuilder.class)
@Serial.Version(1L)
public abstract class Quality {

    /**
     * Bit mask of passed check levels; a byte holds levels 0 to 7.
     */
    public abstract byte getLevel();

    public abstract int getValue();

    @Value.Default
    public byte getRemainingLevels() {
        // Zero means no levels are left to run.
        return 0;
    }

    /**
     * Copy with the given value and with the bit of the given check level added to the levels.
     *
     * @param value the new quality value
     * @param level the level of the check that gave the value
     * @return the updated quality, remaining levels unchanged
     */
    public Quality withUpdatedValueAndLevel(final int value, final int level) {
        // Example: level 0b0001 with level 2 gives 0b0101. Level must be 0 to 7: level 7 gives a
        // negative byte, and larger levels never set the intended bit.
        return of((byte) (getLevel() | (1 << level)), value, getRemainingLevels());
    }

    public static QualityBuilder qualityBuilder() {
        return new QualityBuilder();
    }

    public static Quality of(final byte level, final int value, final byte remainingLevels) {
        return qualityBuilder().level(level).value(value).remainingLevels(remainingLevels).build();
    }

    /**
     * @return the quality of a measurement no check has looked at
     */
    public static Quality notChecked() {
        // All zero: no level passed, value 0, nothing remaining.
        return of((byte) 0, 0, (byte) 0);
    }

}
