package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.Validator;

/**
 * Accepts texts whose length is from min to max characters, both included. By default the length
 * is counted without leading and trailing white space.
 */
public class StringLengthValidator implements Validator<String> {

    private final int min;
    private final int max;
    private final boolean trim;

    public StringLengthValidator(final int min, final int max) {
        this(min, max, true);
    }

    /**
     * @param trim false to count white space at the ends too
     */
    public StringLengthValidator(final int min, final int max, final boolean trim) {
        this.min = min;
        this.max = max;
        this.trim = trim;
    }

    @Override
    public boolean isValid(final String value) {
        // Null counts as the empty text, so it passes only when min is 0 or less. With trimming, "
        // ab " has length 2.
        String text = value == null ? "" : (trim ? value.trim() : value);
        return text.length() >= min && text.length() <= max;
    }
}
