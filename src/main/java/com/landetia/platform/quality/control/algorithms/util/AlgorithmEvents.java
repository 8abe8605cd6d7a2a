/*
 * Holds the shared constants for failed quality-check events: one severity value, one event code
 * per check type (range, step and persistence), the custom-data keys and one message template per
 * check. Each template is assembled once during class initialization, with every placeholder
 * written as a ${KEY} token through tokenFor. AlgorithmUtils.replaceTokens later fills those
 * tokens from a map keyed by the same custom-data keys.
 */
package com.landetia.platform.quality.control.algorithms.util;

public final class AlgorithmEvents {
    public static final int CHECK_FAILED_SEVERITY = 45;

    public static final String CODE_RANGE_CHECK_FAILED = "VAI_VSP_QC_RANGE_CHECK_FAILED";
    public static final String CODE_STEP_CHECK_FAILED = "VAI_VSP_QC_STEP_CHECK_FAILED";
    public static final String CODE_PERSISTENCE_CHECK_FAILED = "VAI_VSP_QC_PERSISTENCE_CHECK_FAILED";

    public static final String CUSTOM_DATA_KEY_MAX_VALUE = "MAX_VALUE";
    public static final String CUSTOM_DATA_KEY_MEASUREMENT = "MEASUREMENT";
    public static final String CUSTOM_DATA_KEY_MIN_VALUE = "MIN_VALUE";
    public static final String CUSTOM_DATA_KEY_OBSERVED = "OBSERVED";
    public static final String CUSTOM_DATA_KEY_VALUE = "VALUE";
    public static final String CUSTOM_DATA_KEY_PREVIOUS_OBSERVED = "PREVIOUS_OBSERVED";
    public static final String CUSTOM_DATA_KEY_PREVIOUS_VALUE = "PREVIOUS_VALUE";
    public static final String CUSTOM_DATA_KEY_MAX_VARIATION = "MAX_VARIATION";
    public static final String CUSTOM_DATA_KEY_MIN_VARIATION = "MIN_VARIATION";
    public static final String CUSTOM_DATA_KEY_VARIATION = "VARIATION";
    public static final String CUSTOM_DATA_KEY_DURATION = "DURATION";

    /**
     * Uses the MEASUREMENT, VALUE, OBSERVED, MIN_VALUE and MAX_VALUE tokens; for example, a map
     * holding MIN_VALUE "0" and MAX_VALUE "50" ends the message with "Valid range [0, 50]".
     */
    public static final String MESSAGE_TEMPLATE_RANGE_CHECK_FAILED =
        "Range check failed: measurement " + tokenFor(CUSTOM_DATA_KEY_MEASUREMENT)
            + ", value " + tokenFor(CUSTOM_DATA_KEY_VALUE) + ", observed " + tokenFor(CUSTOM_DATA_KEY_OBSERVED)
            + " UTC. Valid range [" + tokenFor(CUSTOM_DATA_KEY_MIN_VALUE) + ", "
            + tokenFor(CUSTOM_DATA_KEY_MAX_VALUE) + "]";
    /**
     * The rate-of-change text needs six keys: those shared with the other templates plus
     * PREVIOUS_VALUE, PREVIOUS_OBSERVED, MAX_VARIATION and DURATION.
     */
    public static final String MESSAGE_TEMPLATE_STEP_CHECK_FAILED =
        "Step check failed: measurement " + tokenFor(CUSTOM_DATA_KEY_MEASUREMENT)
            + ", value " + tokenFor(CUSTOM_DATA_KEY_VALUE) + ", observed " + tokenFor(CUSTOM_DATA_KEY_OBSERVED)
            + " UTC. Reference value " + tokenFor(CUSTOM_DATA_KEY_PREVIOUS_VALUE) + " observed "
            + tokenFor(CUSTOM_DATA_KEY_PREVIOUS_OBSERVED) + "UTC. Maximum allowed rate of change "
            + tokenFor(CUSTOM_DATA_KEY_MAX_VARIATION) + " per " + tokenFor(CUSTOM_DATA_KEY_DURATION);
    /**
     * Unlike the step template, this one reports MIN_VARIATION and the measured VARIATION over
     * DURATION, and it has no previous-value tokens.
     */
    public static final String MESSAGE_TEMPLATE_PERSISTENCE_CHECK_FAILED =
        "Persistence check failed: measurement " + tokenFor(CUSTOM_DATA_KEY_MEASUREMENT)
            + ", value " + tokenFor(CUSTOM_DATA_KEY_VALUE) + ", observed " + tokenFor(CUSTOM_DATA_KEY_OBSERVED)
            + " UTC. Minimum required variation " + tokenFor(CUSTOM_DATA_KEY_MIN_VARIATION) + " per "
            + tokenFor(CUSTOM_DATA_KEY_DURATION) + ", actual variation was " + tokenFor(CUSTOM_DATA_KEY_VARIATION);

    /**
     * The class is never instantiated, because it only holds static constants.
     */
    private AlgorithmEvents() {
    }

    /**
     * The ${KEY} format must match the one built in AlgorithmUtils.replaceToken; if the two
     * differ, placeholders stay in the final message unchanged.
     */
    private static String tokenFor(final String key) {
        return "${" + key + "}";
    }

}
