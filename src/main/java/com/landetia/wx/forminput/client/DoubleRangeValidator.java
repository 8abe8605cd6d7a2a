/*
 * Accepts a Double only when it is non-null, not NaN and between min and max inclusive.
 */
package com.landetia.wx.forminput.client;

/**
 * Accepts numbers from min to max, both included.
 */
public class DoubleRangeValidator implements Validator<Double> {

    private final double min;
    private final double max;

    public DoubleRangeValidator(final double min, final double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(final Double value) {
        // The value is unboxed only after the null check has passed.
        return value != null && !value.isNaN() && value >= min && value <= max;
    }
}
