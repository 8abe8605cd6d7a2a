package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.DoubleRangeValidator;

/**
 * Decimal number input; a comma is read as a decimal point. Its value is null when the text is
 * empty or not a number.
 */
public class AdminDoubleInput extends AdminTextInputBase<Double> {

    private final boolean allowEmpty;
    private final int decimals;

    /**
     * @param allowEmpty true to accept an empty text
     * @param decimals   number of decimals a value is shown with at most
     */
    public AdminDoubleInput(final DoubleRangeValidator validator, final boolean allowEmpty, final int decimals) {
        super(Type.SINGLELINE, validator);
        this.allowEmpty = allowEmpty;
        this.decimals = decimals;
    }

    @Override
    protected boolean isValidText() {
        // Empty text is decided by allowEmpty alone; the validator is not asked.
        if (getText().trim().isEmpty()) {
            return allowEmpty;
        }
        // Unreadable text is refused before the range is checked.
        return getValue() != null && super.isValidText();
    }

    @Override
    protected Double parseValue(final String text) {
        try {
            // For example, "1,5" gives 1.5. Double.valueOf also reads "1e3" and "Infinity"; the
            // range then decides.
            return Double.valueOf(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String serializeValue(final Double value) {
        // For example, with 2 decimals, 3.14159 * 100 = 314.159 rounds to 314, which gives 3.14.
        double factor = Math.pow(10, decimals);
        double rounded = Math.round(value * factor) / factor;
        // Whole values are shown without ".0": 2.0 gives "2". The 1e15 limit keeps the cast to
        // long exact.
        if (rounded == Math.rint(rounded) && Math.abs(rounded) < 1e15) {
            return String.valueOf((long) rounded);
        }
        return String.valueOf(rounded);
    }
}
