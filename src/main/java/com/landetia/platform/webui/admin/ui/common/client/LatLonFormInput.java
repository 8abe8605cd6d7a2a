/*
 * Adds lower-left and upper-right longitude and latitude inputs to a flow-table form and checks
 * them as pairs, one pair per axis. A subclass must call addLatLonInputs before any validation,
 * because the validate methods use the fields it sets. For each axis, both inputs are
 * range-checked first and then compared. A cross-field error is written to the error display of
 * the upper-right input. validate passes the combined result to the validation observer;
 * validateWithoutNotify only returns it.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.wx.forminput.client.DoubleRangeValidator;
import com.landetia.wx.forminput.client.admin.AdminDoubleInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;

public abstract class LatLonFormInput<T> extends FormInputPanel<T> implements BlurHandler {

    protected static final AdminCommonMessages MESSAGES = GWT.create(AdminCommonMessages.class);

    /**
     * These error texts are built once, when the class loads, from the shared messages.
     */
    protected static final String LON_RANGE_ERROR = MESSAGES.valueMustBeNumberBetween("-180", "+180");
    protected static final String LAT_RANGE_ERROR = MESSAGES.valueMustBeNumberBetween("-90", "+90");
    protected static final String LON_SAME_ERROR = MESSAGES.maxLonCannotBeEqualThanMinLon();
    protected static final String MAX_LAT_ERROR = MESSAGES.maxLatCannotBeEqualOrSmallerThanMinLat();

    protected AdminDoubleInput minLonInput;

    protected AdminDoubleInput maxLonInput;

    protected AdminDoubleInput minLatInput;

    protected AdminDoubleInput maxLatInput;

    protected InputErrorDisplay maxLonInputError;

    protected InputErrorDisplay maxLatInputError;

    protected void addLatLonInputs() {

        minLonInput = new AdminDoubleInput(new DoubleRangeValidator(-180.0, 180.0), false, 6);
        add(MESSAGES.minLongitude(), minLonInput, true, null, LON_RANGE_ERROR);

        maxLonInput = new AdminDoubleInput(new DoubleRangeValidator(-180.0, 180.0), false, 6);
        // Only the error displays of the upper-right inputs are kept, because cross-field errors
        // are shown there.
        maxLonInputError = add(MESSAGES.maxLongitude(), maxLonInput, true, null, LON_RANGE_ERROR);

        minLatInput = new AdminDoubleInput(new DoubleRangeValidator(-90.0, 90.0), false, 6);
        add(MESSAGES.minLatitude(), minLatInput, true, null, LAT_RANGE_ERROR);

        maxLatInput = new AdminDoubleInput(new DoubleRangeValidator(-90.0, 90.0), false, 6);
        maxLatInputError = add(MESSAGES.maxLatitude(), maxLatInput, true, null, LAT_RANGE_ERROR);

    }

    /**
     * The observer receives the same value that is returned.
     */
    public boolean validate() {
        boolean valid = validateWithoutNotify();
        notifyValidationObserver(valid);
        return valid;
    }

    public boolean validateWithoutNotify() {
        boolean valid = true;

        // &= is used instead of &&, so latitudes are still checked and show their errors when the
        // longitudes fail.
        valid &= validateLongitudes();
        valid &= validateLatitudes();

        return valid;
    }

    private boolean validateLongitudes() {
        boolean isValid = true;
        // Both inputs are validated even if the first fails, so each one shows its own range
        // error.
        isValid &= minLonInput.validate();
        isValid &= maxLonInput.validate();

        if (isValid) {
            // validate that min- and maxLon doesn't contain equal values
            if (Double.compare(maxLonInput.getValue(), minLonInput.getValue()) == 0) {
                maxLonInputError.setText(LON_SAME_ERROR);
                maxLonInputError.show();
                isValid = false;
            }
            else {
                // both values are valid, make sure error display is hidden
                maxLonInputError.hide();
            }
        }
        else {
            // This resets the text to the range message, replacing any earlier equality message.
            // This branch does not call show or hide.
            maxLonInputError.setText(LON_RANGE_ERROR);
        }

        return isValid;
    }

    private boolean validateLatitudes() {
        boolean isValid = true;
        isValid &= minLatInput.validate();
        isValid &= maxLatInput.validate();

        if (isValid) {
            // Upper-right latitude must be strictly greater. For example, min 10 and max 10 fail,
            // while max 20 passes.
            if (maxLatInput.getValue() <= minLatInput.getValue()) {
                maxLatInputError.setText(MAX_LAT_ERROR);
                maxLatInputError.show();
                isValid = false;
            }
            else {
                // both values are valid, make sure error display is hidden
                maxLatInputError.hide();
            }
        }
        else {
            maxLatInputError.setText(LAT_RANGE_ERROR);
        }

        return isValid;
    }
}
