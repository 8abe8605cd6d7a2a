/*
 * Builds the form for editing a PasswordConfig and converts between its inputs and that object.
 * The constructor adds two length fields limited to 4 through 255, four yes/no requirements, a
 * multiline pattern field of at most 255 characters and a history count of 0 through 100, then
 * runs one validation. setValue copies a configuration into the inputs, getValue builds a new
 * configuration from them, and clearModified resets every input's modified state after a load.
 * Validation combines the base panel's checks with a cross-field rule that the maximum length is
 * not below the minimum, and validate also notifies the registered observer.
 */
package com.landetia.platform.webui.admin.ui.identity.client.passwordconfig;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityCss;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityResources;
import com.landetia.wx.forminput.client.IntegerRangeValidator;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminBooleanInput;
import com.landetia.wx.forminput.client.admin.AdminIntegerInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

public class PasswordConfigFormInput extends FormInputPanel<PasswordConfig> implements
        BlurHandler {
    
    protected static final AdminIdentityMessages MESSAGES = GWT
            .create(AdminIdentityMessages.class);
    protected static final AdminIdentityCss ADMIN_IDENTITY_CSS = 
            AdminIdentityResources.INSTANCE.css();

    /**
     * This message is shared by both length fields; its numbers must match the
     * IntegerRangeValidator bounds used for minLength and maxLength.
     */
    private static final String PASSWORD_RANGE_ERROR =
            MESSAGES.valueMustBeIntegerBetween("4", "255");
    private static final String MAX_PASSWORD_ERROR =
            MESSAGES.maxPasswordLengthCannotBeSmallerThanMinPasswordLength();
    protected AdminIntegerInput minLength;
    protected AdminIntegerInput maxLength;
    protected AdminBooleanInput containLetters;
    protected AdminBooleanInput containDigits;
    protected AdminBooleanInput containUpperLower;
    protected AdminBooleanInput containSpecial;
    protected AdminStringInput regularExpression;
    protected AdminIntegerInput numPreviousPasswords;
    /**
     * These are the error displays returned by add for the two length fields. The maximum one also
     * shows the cross-field error from validatePasswordLength.
     */
    protected InputErrorDisplay minPasswordLengthError;
    protected InputErrorDisplay maxPasswordLengthError;

    public PasswordConfigFormInput() {
        
        // The stylesheet is injected before the label style class is applied at the end of the
        // constructor.
        ADMIN_IDENTITY_CSS.ensureInjected();
        
        minLength = new AdminIntegerInput(new IntegerRangeValidator(4, 255));
        minPasswordLengthError =
                add(MESSAGES.minLength(), minLength, true, null, PASSWORD_RANGE_ERROR);
        minPasswordLengthError.ensureDebugId("min-length-error");
        
        maxLength = new AdminIntegerInput(new IntegerRangeValidator(4, 255));
        maxPasswordLengthError =
            add(MESSAGES.maxLength(), maxLength, true, null, PASSWORD_RANGE_ERROR);
        maxPasswordLengthError.ensureDebugId("max-length-error");
        
        containLetters = new AdminBooleanInput();
        add(MESSAGES.mustContainLetters(), containLetters, false, null);

        containDigits = new AdminBooleanInput();
        add(MESSAGES.mustContainDigits(), containDigits, false, null);

        containUpperLower = new AdminBooleanInput();
        add(MESSAGES.mustContainUpperAndLowerCase(), containUpperLower, false, null);

        containSpecial = new AdminBooleanInput();
        add(MESSAGES.mustContainSpecialCharacters(), containSpecial, false, null);
        
        regularExpression = new AdminStringInput( TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 255, false));
        add(MESSAGES.mustValidateRegularExpression(), regularExpression, false, null,
            MESSAGES.textCannotHaveMoreThanCharacters("255"), true);

        numPreviousPasswords = new AdminIntegerInput(new IntegerRangeValidator(0, 100), true);
        add(MESSAGES.numberOfPreviousPasswordsToExclude(), numPreviousPasswords, false, null,
                MESSAGES.valueMustBeIntegerBetween("0", "100"));

        addCellStyleName(0, 0, ADMIN_IDENTITY_CSS.passwordConfigInputLabel());
        // Validation runs once on the still-empty inputs, before the controller has registered
        // itself as observer in getFormPanel.
        validate();
    }

    /**
     * Every input is disabled; the error displays are not changed.
     */
    public void disableEdit() {
        minLength.setEnabled(false);
        maxLength.setEnabled(false);
        containLetters.setEnabled(false);
        containDigits.setEnabled(false);
        containUpperLower.setEnabled(false);
        containSpecial.setEnabled(false);
        regularExpression.setEnabled(false);
        numPreviousPasswords.setEnabled(false);
    }

    /**
     * Writes each input into the given object and returns that same object; fields it does not set
     * are left as they were. The two lengths are copied as returned, while an empty history count
     * becomes 0.
     */
    public PasswordConfig updateValue(PasswordConfig passwordConfig) {
        passwordConfig.setMinLength(minLength.getValue());
        passwordConfig.setMaxLength(maxLength.getValue());
        passwordConfig.setReqLetter(containLetters.getValue());
        passwordConfig.setReqDigit(containDigits.getValue());
        passwordConfig.setReqLowerUpper(containUpperLower.getValue());
        passwordConfig.setReqSpecial(containSpecial.getValue());
        passwordConfig.setRegex(regularExpression.getValue());
        // Auto correct empty value to 0
        passwordConfig.setNbPasswordToCheck(numPreviousPasswords.getValue() == null? 0:
            numPreviousPasswords.getValue());
        return passwordConfig;
    }
    
    @Override
    public PasswordConfig getValue() {
        // A new object is built on each call, so edits never touch the controller's stored
        // configuration until a save succeeds.
        final PasswordConfig passwordConfig = new PasswordConfig();
        return updateValue(passwordConfig);
    }

    @Override
    public void setValue(PasswordConfig passwordConfig) {
        minLength.setValue(passwordConfig.getMinLength());
        maxLength.setValue(passwordConfig.getMaxLength());
        containLetters.setValue(passwordConfig.isReqLetter());
        containDigits.setValue(passwordConfig.isReqDigit());
        containUpperLower.setValue(passwordConfig.isReqLowerUpper());
        containSpecial.setValue(passwordConfig.isReqSpecial());
        regularExpression.setValue(passwordConfig.getRegex());
        // Values are only copied here; the modified flags are not reset, and the controller calls
        // clearModified separately.
        numPreviousPasswords.setValue(passwordConfig.getNbPasswordToCheck());
   }

    public void clearModified() {
        minLength.clearModified();
        maxLength.clearModified();
        containLetters.clearModified();
        containDigits.clearModified();
        containUpperLower.clearModified();
        containSpecial.clearModified();
        regularExpression.clearModified();
        numPreviousPasswords.clearModified();
    }

    @Override
    public boolean validate() {
        // The controller uses validateWithoutNotify when saving, so only this path informs the
        // observer.
        final boolean isValid = validateWithoutNotify();
        notifyValidationObserver(isValid);
        return isValid;
    }

    @Override
    public boolean validateWithoutNotify() {
        // The non-short-circuit &= makes the length check run even when the base checks fail,
        // which keeps the cross-field error display current.
        boolean valid = super.validateWithoutNotify();
        valid &= validatePasswordLength();
        return valid;
    }
    
    private boolean validatePasswordLength() {
        // remove existing error
        maxPasswordLengthError.hide();

        // Both fields are validated with & rather than &&, so each one shows its own range error
        // in the same pass.
        boolean isValid = minLength.validate();
        isValid &= maxLength.validate();

        // The two values are compared only after both pass their range checks. For example, min 8
        // and max 6 gives 6 < 8, which shows MAX_PASSWORD_ERROR and returns false, while min 8 and
        // max 8 passes.
        if (isValid) {
            if (maxLength.getValue() < minLength.getValue()) {
                maxPasswordLengthError.show(MAX_PASSWORD_ERROR);
                isValid = false;
            }
        }
        
        return isValid;
    }
}
