/*
 * Wraps a DateBox in the medium date format as a required-date form input. Every value change from
 * the box reruns validate. Validation hides the error display when there is a date, shows the
 * format message when text was typed but could not be read as a date and such a message is set,
 * and otherwise shows the text the display had when it was attached. Modification compares the
 * current date with the one captured at setValue or clearModified.
 */
package com.landetia.wx.forminput.client.admin;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.landetia.wx.forminput.client.FormInput;

import java.util.Date;

/**
 * Date input with a calendar to pick from; a date is required.
 */
public class AdminDatePickerInput extends Composite implements FormInput {

    /**
     * Shared by all instances; typed text must match this pattern to yield a date.
     */
    private static final DateTimeFormat FORMAT = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_MEDIUM);

    private final DateBox dateBox = new DateBox();
    private InputErrorDisplay inputError;
    private String requiredErrorText;
    private String invalidDateFormatErrorMessage;
    private Date originalValue;

    public AdminDatePickerInput() {
        dateBox.setFormat(new DateBox.DefaultFormat(FORMAT));
        FormInputResources.INSTANCE.css().ensureInjected();
        dateBox.addStyleName(FormInputResources.INSTANCE.css().textInput());
        dateBox.addValueChangeHandler(new ValueChangeHandler<Date>() {
            @Override
            public void onValueChange(final ValueChangeEvent<Date> event) {
                // The error display updates as soon as a date is picked or typed, not only when
                // the form validates.
                validate();
            }
        });
        initWidget(dateBox);
    }

    /**
     * The error text shown when the typed text is not a date.
     */
    public void setInvalidDateFormatErrorMessage(final String message) {
        this.invalidDateFormatErrorMessage = message;
    }

    /**
     * @return the date, or null when the text is empty or not a date
     */
    public Date getValue() {
        return dateBox.getValue();
    }

    public void setValue(final Date value) {
        dateBox.setValue(value);
        clearModified();
    }

    @Override
    public boolean validate() {
        // The trimmed text separates an empty box from one holding text that did not parse; for
        // example, text of only spaces counts as empty and gets the required message.
        String text = dateBox.getTextBox().getText().trim();
        boolean valid = getValue() != null;
        if (inputError != null) {
            if (valid) {
                inputError.hide();
            } else if (!text.isEmpty() && invalidDateFormatErrorMessage != null) {
                inputError.show(invalidDateFormatErrorMessage);
            } else {
                inputError.show(requiredErrorText);
            }
        }
        return valid;
    }

    @Override
    public boolean isModified() {
        Date value = getValue();
        // Null against a captured date counts as modified, while null against null does not.
        return value == null ? originalValue != null : !value.equals(originalValue);
    }

    @Override
    public void clearModified() {
        originalValue = getValue();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        dateBox.setEnabled(enabled);
    }

    /**
     * Its text is shown when no date is given.
     */
    @Override
    public void setInputError(final InputErrorDisplay inputError) {
        this.inputError = inputError;
        this.requiredErrorText = inputError == null ? null : inputError.getText();
    }

    /**
     * @return the date box
     */
    @Override
    public Widget getWidget() {
        return super.getWidget();
    }
}
