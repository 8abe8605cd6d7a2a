package com.landetia.wx.forminput.client;

import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;

/**
 * A text box input whose text is read as a value of type T and checked by a {@link Validator}.
 *
 * @param <T> type of the value
 */
public abstract class TextInputBase<T> extends Composite
        implements FormInput, HasBlurHandlers, HasValueChangeHandlers<T> {

    /**
     * The kind of text box.
     */
    public enum Type {
        SINGLELINE,
        MULTILINE,
        PASSWORD
    }

    /**
     * Typed as TextBoxBase so the single-line, multi-line and password boxes share all code here.
     */
    protected final TextBoxBase textBox;
    private final Validator<T> validator;
    private InputErrorDisplay inputError;
    private String errorText;
    private String originalText = "";
    private boolean modified;

    /**
     * @param validator checks the value; null accepts any value
     */
    protected TextInputBase(final Type type, final Validator<T> validator) {
        this.validator = validator;
        // A null type throws NullPointerException here.
        switch (type) {
            case MULTILINE:
                textBox = new TextArea();
                break;
            case PASSWORD:
                textBox = new PasswordTextBox();
                break;
            // SINGLELINE.
            default:
                textBox = new TextBox();
                break;
        }
        textBox.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(final ValueChangeEvent<String> event) {
                // The value is parsed from the current text, so handlers get null for text that
                // cannot be read.
                ValueChangeEvent.fire(TextInputBase.this, getValue());
            }
        });
        initWidget(textBox);
    }

    /**
     * @return the value of the text, or null when it has none
     */
    protected abstract T parseValue(String text);

    /**
     * Called only with a non-null value; setValue shows null as empty text.
     */
    protected abstract String serializeValue(T value);

    /**
     * Notes whether the text differs from the text of the value last set.
     */
    protected void updateModifiedState(final String text) {
        // Texts are compared, not values: for a number input, "1.0" after a set "1" counts as
        // modified.
        modified = !originalText.equals(text);
    }

    /**
     * @return the value of the current text, or null when the text has none
     */
    public T getValue() {
        // Parsed again on each call; no value is stored.
        return parseValue(getText());
    }

    /**
     * Shows the value and takes it as the unchanged value; an error shown for an earlier text is
     * hidden.
     */
    public void setValue(final T value) {
        textBox.setText(value == null ? "" : serializeValue(value));
        clearModified();
        // Hides an error shown for the earlier text, so a value set in code never starts with a
        // stale error.
        clearValidationError();
    }

    public String getText() {
        return textBox.getText();
    }

    /**
     * @return true when the current text is accepted
     */
    protected boolean isValidText() {
        // Without a validator every value, null included, is accepted.
        return validator == null || validator.isValid(getValue());
    }

    @Override
    public boolean validate() {
        boolean valid = isValidText();
        if (inputError != null) {
            if (valid) {
                inputError.hide();
            } else {
                // Shows the text the display had when it was passed to setInputError.
                inputError.show(errorText);
            }
        }
        return valid;
    }

    @Override
    public boolean isModified() {
        // Recomputed here because typing does not update the flag.
        updateModifiedState(textBox.getText());
        return modified;
    }

    @Override
    public void clearModified() {
        // The text rather than the value is the baseline, as updateModifiedState compares texts.
        originalText = textBox.getText();
        modified = false;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        textBox.setEnabled(enabled);
    }

    public void setReadOnly(final boolean readOnly) {
        textBox.setReadOnly(readOnly);
    }

    @Override
    public void setInputError(final InputErrorDisplay inputError) {
        this.inputError = inputError;
        // The text it has now is the one for a value this input does not accept; the form may
        // show other texts in it later.
        this.errorText = inputError == null ? null : inputError.getText();
    }

    public void clearValidationError() {
        if (inputError != null) {
            inputError.hide();
        }
    }

    public void setWidthPx(final int width) {
        // For example, 200 gives "200px".
        textBox.setWidth(width + "px");
    }

    /**
     * @return the text box
     */
    @Override
    public TextBoxBase getWidget() {
        return textBox;
    }

    @Override
    public HandlerRegistration addBlurHandler(final BlurHandler handler) {
        return textBox.addBlurHandler(handler);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
        return addHandler(handler, ValueChangeEvent.getType());
    }
}
