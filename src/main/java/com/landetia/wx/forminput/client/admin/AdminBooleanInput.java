/*
 * Wraps a check box as a form input that always validates. Modification is found by comparing the
 * box's value with the one captured at the last setValue or clearModified, and value change
 * handlers go straight to the check box.
 */
package com.landetia.wx.forminput.client.admin;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.forminput.client.FormInput;

/**
 * Check box input; every value is accepted.
 */
public class AdminBooleanInput extends Composite implements FormInput, HasValueChangeHandlers<Boolean> {

    private final CheckBox checkBox = new CheckBox();
    /**
     * Captured by clearModified and compared in isModified; it starts false, like a new unchecked
     * box.
     */
    private boolean originalValue;

    public AdminBooleanInput() {
        initWidget(checkBox);
    }

    public Boolean getValue() {
        return checkBox.getValue();
    }

    /**
     * Shows the value (null as unchecked) and takes it as the unchanged value.
     */
    public void setValue(final Boolean value) {
        // Null becomes false, so the box is always given true or false.
        checkBox.setValue(Boolean.TRUE.equals(value));
        clearModified();
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public boolean isModified() {
        // Compares the captured value with the box's value, so an original false against a checked
        // box gives true.
        return originalValue != checkBox.getValue();
    }

    @Override
    public void clearModified() {
        originalValue = checkBox.getValue();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        checkBox.setEnabled(enabled);
    }

    @Override
    public void setInputError(final InputErrorDisplay inputError) {
        // every value is accepted, so there is no error to show
    }

    @Override
    public Widget getWidget() {
        return super.getWidget();
    }

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<Boolean> handler) {
        return checkBox.addValueChangeHandler(handler);
    }
}
