package com.landetia.wx.forminput.client;

/**
 * Accepts whole numbers from min to max, both included.
 */
public class IntegerRangeValidator implements Validator<Integer> {

    private final int min;
    private final int max;

    public IntegerRangeValidator(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(final Integer value) {
        // Null, as given for an empty or unreadable text, is refused; with min above max nothing
        // is accepted.
        return value != null && value >= min && value <= max;
    }
}
