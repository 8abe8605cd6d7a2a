/*
 * A string-valued admin text box whose parse and serialize steps hand the text through unchanged;
 * the constructors choose the box type and an optional validator, defaulting to one line with no
 * validator.
 */
package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.Validator;

/**
 * Text input; its value is the text as typed, "" when empty.
 */
public class AdminStringInput extends AdminTextInputBase<String> {

    public AdminStringInput() {
        this(Type.SINGLELINE, null);
    }

    public AdminStringInput(final Validator<String> validator) {
        this(Type.SINGLELINE, validator);
    }

    public AdminStringInput(final Type type) {
        this(type, null);
    }

    /**
     * The base constructor styles the box by type, multi-line boxes with the multi-line style and
     * all others with the text style.
     */
    public AdminStringInput(final Type type, final Validator<String> validator) {
        super(type, validator);
    }

    @Override
    protected String parseValue(final String text) {
        return text;
    }

    @Override
    protected String serializeValue(final String value) {
        return value;
    }
}
