package com.landetia.wx.forminput.client;

/**
 * Accepts any text that is not empty or only white space.
 */
public class DefinedStringValidator implements Validator<String> {

    @Override
    public boolean isValid(final String value) {
        // Null is refused; trim() makes text of only spaces count as empty.
        return value != null && !value.trim().isEmpty();
    }
}
