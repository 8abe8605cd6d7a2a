/*
 * Static shortcuts that build Quality values through a new QualityBuilder on each call, so a value
 * outside -8999..8999 throws IllegalArgumentException.
 */
package com.landetia.platform.sdk.observation;

public class Qualities {
    public static QualityBuilder qualityBuilder() {
        return new QualityBuilder();
    }

    /**
     * remainingLevels is left unset, so the result gets the default 0 from Quality.
     */
    public static Quality of(byte level, int value) {
        return qualityBuilder().level(level).value(value).build();
    }

    public static Quality of(byte level, int value, byte remainingLevels) {
        return qualityBuilder().level(level).value(value).remainingLevels(remainingLevels).build();
    }

    public static Quality notChecked() {
        return qualityBuilder().level(QualityLevel.NONE).value(QualityValue.NOT_CHECKED).build();
    }

    public static Quality error() {
        return qualityBuilder().level(QualityLevel.ZERO).value(QualityValue.ERROR).build();
    }
}
