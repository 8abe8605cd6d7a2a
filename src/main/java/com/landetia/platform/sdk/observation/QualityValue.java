package com.landetia.platform.sdk.observation;

/**
 * Constants for QC value, level described in {@link QualityLevel}.
 */
public class QualityValue {

    // Quality control values, accepted, use value.
    public static final int ACCEPTED = 8500;

    // Quality control values, accepted but suspicious, use value.
    public static final int ACCEPTED_SUSPICIOUS = 6500;

    // Quality control values, rejected and replaced with a new value calculated by manual intervention, use value.
    public static final int MANUALLY_REPLACED = 4500;

    // Quality control values, rejected and replaced with a new value calculated by automatic algorithm, use value.
    public static final int AUTOMATICALLY_REPLACED = 2500;

    // Quality control values, quality control is not checked/subject to control, use value.
    public static final int NOT_SUBJECT_TO_QUALITY_CONTROL = 10;

    // Quality control values, not checked.
    public static final int NOT_CHECKED = 0;

    // Quality control values, not enough data to check.
    public static final int NOT_ENOUGH_DATA_TO_CHECK = -10;

    // Quality control values, rejected-suspicious.
    public static final int REJECTED_SUSPICIOUS = -4500;

    // Quality control values, rejected-fail.
    public static final int REJECTED = -8500;

    // Quality control values, serious error occurred.
    public static final int ERROR = -8997;

    // Quality control values, wrong type.
    public static final int WRONG_TYPE = -8998;

    // Quality control values, missing data.
    public static final int MISSING = -8999;

    private QualityValue() {
        // no instances
    }
}
