/*
 * Levels are separate bit flags (1, 2, 4, 8, 16) and NONE is 0, so they combine with OR, and ALL
 * is 31.
 */
package com.landetia.platform.sdk.observation;

/**
 * Constants for QC levels.
 */
public final class QualityLevel {

    public static final byte NONE = 0;

    public static final byte ZERO = 1;

    public static final byte ONE = 2;

    public static final byte TWO = 4;

    public static final byte THREE = 8;

    public static final byte FOUR = 16;

    public static final byte ALL = ZERO | ONE | TWO | THREE | FOUR;

    private QualityLevel() {
        // no instances
    }
}
