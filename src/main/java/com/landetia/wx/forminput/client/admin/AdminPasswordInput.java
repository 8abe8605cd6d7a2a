package com.landetia.wx.forminput.client.admin;

/**
 * Password input; its value is the text as typed, "" when empty.
 */
public class AdminPasswordInput extends AdminTextInputBase<String> {

    public AdminPasswordInput() {
        // No validator, so every text, empty included, is accepted.
        super(Type.PASSWORD, null);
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
