package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.IntegerRangeValidator;

/**
 * Whole number input; its value is null when the text is empty or not a number.
 */
public class AdminIntegerInput extends AdminTextInputBase<Integer> {

    private final boolean allowEmpty;

    public AdminIntegerInput(final IntegerRangeValidator validator) {
        // Empty text is refused.
        this(validator, false);
    }

    /**
     * @param allowEmpty true to accept an empty text
     */
    public AdminIntegerInput(final IntegerRangeValidator validator, final boolean allowEmpty) {
        super(Type.SINGLELINE, validator);
        this.allowEmpty = allowEmpty;
    }

    @Override
    protected boolean isValidText() {
        // Empty text is decided by allowEmpty alone; the validator is not asked.
        if (getText().trim().isEmpty()) {
            return allowEmpty;
        }
        return getValue() != null && super.isValidText();
    }

    @Override
    protected Integer parseValue(final String text) {
        try {
            // Text like "12.5", or a number outside the int range, gives null and is refused.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String serializeValue(final Integer value) {
        return String.valueOf(value);
    }
}
