package com.landetia.platform.dto;

/**
 * Provides DTO constraint constant values.
 */
public final class ConstraintConstants {

    /**
     * Holds constants only; not instantiable.
     */
    private ConstraintConstants() {
    }

    public static final int ID_MAX_LENGTH = 64;

    // data item custom_data constraints

    public static final String CUSTOM_DATA_KEY_PATTERN = "^[a-zA-Z0-9_]*$";
    /**
     * Keys are also limited by CUSTOM_DATA_KEY_PATTERN, which accepts an empty key.
     */
    public static final int CUSTOM_DATA_KEY_MAX_LENGTH = 255;
    public static final int CUSTOM_DATA_VALUE_MAX_LENGTH = 4096;
}
