package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.Validator;

/**
 * Text input styled for the admin forms.
 *
 * @param <T> type of the value
 */
public abstract class AdminTextInputBase<T> extends TextInputBase<T> {

    /**
     * Shared by all admin text inputs; injected once each is built.
     */
    protected static final FormInputCss CSS = FormInputResources.INSTANCE.css();

    /**
     * A one-line text box that accepts any value.
     */
    protected AdminTextInputBase() {
        this(Type.SINGLELINE, null);
    }

    protected AdminTextInputBase(final Type type, final Validator<T> validator) {
        super(type, validator);
        CSS.ensureInjected();
        // Multi-line boxes get their own style; single-line and password boxes share the text
        // style.
        textBox.addStyleName(type == Type.MULTILINE ? CSS.multilineInput() : CSS.textInput());
    }
}
