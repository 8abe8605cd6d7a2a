/*
 * Edits the account lockout and password expiry settings of an IdentityConfig. Two switches gate
 * three integer inputs: lockOnFailure controls the maximum attempts and the lock duration, and
 * expirePassword controls the password validity. Validation and updateValue use a gated input only
 * while its switch is on. Every enable call is ANDed with allowEdit, so after disableEdit neither
 * a switch change nor setValue can re-enable an input. Each switch change re-runs validate, which
 * notifies the validation observer.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identityconfig;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityCss;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityResources;
import com.landetia.wx.forminput.client.IntegerRangeValidator;
import com.landetia.wx.forminput.client.admin.AdminBooleanInput;
import com.landetia.wx.forminput.client.admin.AdminIntegerInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;

public class IdentityConfigFormInput extends FormInputPanel<IdentityConfig> {

    protected static final AdminIdentityMessages MESSAGES        = (AdminIdentityMessages) GWT.create(AdminIdentityMessages.class);
    protected static final AdminIdentityCss ADMIN_IDENTITY_CSS = AdminIdentityResources.INSTANCE.css();
    protected AdminBooleanInput lockOnFailure;
    protected AdminIntegerInput maxAttempts;
    protected AdminIntegerInput lockDuration;

    protected AdminBooleanInput expirePassword;
    protected AdminIntegerInput passwordValidity;

    protected InputErrorDisplay maxAttemptsErrorDisplay;
    protected InputErrorDisplay lockDurationErrorDisplay;
    protected InputErrorDisplay passwordValidityErrorDisplay;

    /**
     * Starts as true and is set to false only by disableEdit; it is ANDed into every later enable
     * call.
     */
    protected boolean allowEdit = true;

    public IdentityConfigFormInput() {
        // Make sure that identity css is injected
        ADMIN_IDENTITY_CSS.ensureInjected();
        lockOnFailure = new AdminBooleanInput();
        // Turning the switch on enables both lockout inputs, subject to allowEdit; turning it off
        // disables them. In both cases validate runs, so errors of disabled inputs are hidden at
        // once.
        lockOnFailure.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            public void onValueChange(ValueChangeEvent<Boolean> event) {
                maxAttempts.setEnabled(event.getValue().booleanValue() && allowEdit);
                lockDuration.setEnabled(event.getValue().booleanValue() && allowEdit);
                validate();
            }
        });
        add(MESSAGES.lockOnFailure(), lockOnFailure, false, null);

        // Maximum attempts must lie between 1 and 100; the message repeats these bounds as
        // strings, so both must change together.
        maxAttempts = new AdminIntegerInput(new IntegerRangeValidator(1, 100));
        maxAttemptsErrorDisplay = add(MESSAGES.maxAttemptsBeforeLock(), maxAttempts, true, null,
                getIntRangeMessage("1", "100"));
        maxAttemptsErrorDisplay.ensureDebugId("max-attempts-before-lock-error");

        // Lock duration accepts 1 up to Integer.MAX_VALUE, and the message shows that upper bound
        // as the text 2147483647.
        lockDuration = new AdminIntegerInput(new IntegerRangeValidator(1, Integer.MAX_VALUE));
        lockDurationErrorDisplay = add(MESSAGES.lockDurationSeconds(), lockDuration, true, null,
                getIntRangeMessage("1", Integer.MAX_VALUE + ""));
        lockDurationErrorDisplay.ensureDebugId("lock-duration-error");

        expirePassword = new AdminBooleanInput();
        expirePassword.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            public void onValueChange(ValueChangeEvent<Boolean> event) {
                passwordValidity.setEnabled(event.getValue().booleanValue() && allowEdit);
                validate();
            }
        });
        add(MESSAGES.expirePassword(), expirePassword, false, null);

        // Password validity must lie between 1 and 1000; the message repeats these bounds as
        // strings.
        passwordValidity = new AdminIntegerInput(new IntegerRangeValidator(1, 1000));
        passwordValidityErrorDisplay = add(MESSAGES.passwordValidityDays(), passwordValidity, true, null,
                getIntRangeMessage("1", "1000"));
        passwordValidityErrorDisplay.ensureDebugId("password-validity-days-error");
        addCellStyleName(0, 0, ADMIN_IDENTITY_CSS.identityConfigInputLabel());
        // Runs once at construction so the error displays match the initial input values.
        validate();
    }

    private String getIntRangeMessage(String min, String max) {
        return MESSAGES.valueMustBeIntegerBetween(min, max);
    }

     /**
      * Disables edit
      */
     public void disableEdit() {
         allowEdit = false;
         lockOnFailure.setEnabled(false);
         maxAttempts.setEnabled(false);
         lockDuration.setEnabled(false);
         expirePassword.setEnabled(false);
         passwordValidity.setEnabled(false);
     }

    /**
     * A disabled feature is stored as 0. For example, with lockOnFailure off and 5 in maxAttempts,
     * both the max attempts and the lock time become 0. Password expiry has no flag of its own; it
     * is stored only as a validity value greater than 0.
     */
    public IdentityConfig updateValue(IdentityConfig identityConfig) {
        identityConfig.setLockOnFailure(lockOnFailure.getValue());
        identityConfig.setLockOnFailureMaxAttempts(lockOnFailure.getValue() ? maxAttempts.getValue() : Integer.valueOf(0));
        identityConfig.setLockTime(lockOnFailure.getValue() ? lockDuration.getValue() : Integer.valueOf(0));
        identityConfig.setPasswordValidityTime(expirePassword.getValue() ? passwordValidity.getValue() : Integer.valueOf(0));
        return identityConfig;
    }

    @Override
    public IdentityConfig getValue() {
        IdentityConfig identityConfig = new IdentityConfig();
        return updateValue(identityConfig);
    }

    @Override
    public void setValue(IdentityConfig identityConfig) {
        // The integer inputs receive the stored values even when their feature is off, so a saved
        // 0 appears in a disabled field.
        lockOnFailure.setValue(identityConfig.isLockOnFailure());
        maxAttempts.setValue(identityConfig.getLockOnFailureMaxAttempts());
        lockDuration.setValue(identityConfig.getLockTime());
        // expirePassword is derived from the validity time: null or any value of 0 or less means
        // off. For example, a validity of 0 turns the switch off and disables its input.
        expirePassword.setValue(identityConfig.getPasswordValidityTime() != null
                && identityConfig.getPasswordValidityTime() > 0);
        passwordValidity.setValue(identityConfig.getPasswordValidityTime());

        // Enable and disable inputs
        maxAttempts.setEnabled(identityConfig.isLockOnFailure() && allowEdit);
        lockDuration.setEnabled(identityConfig.isLockOnFailure() && allowEdit);
        passwordValidity.setEnabled(identityConfig.getPasswordValidityTime() != null
                && identityConfig.getPasswordValidityTime() > 0 && allowEdit);
    }

    /**
     * Resets modified tracking on every input so that isModified reflects only edits made after
     * this call.
     */
    public void clearModified() {
        lockOnFailure.clearModified();
        maxAttempts.clearModified();
        lockDuration.clearModified();
        expirePassword.clearModified();
        passwordValidity.clearModified();
        maxAttempts.clearModified();
        lockDuration.clearModified();
        passwordValidity.clearModified();
    }

    public boolean validate() {
        boolean isValid = validateWithoutNotify();
        notifyValidationObserver(isValid);
        return isValid;
    }

    @Override
    public boolean validateWithoutNotify() {
        boolean valid = true;

        if (lockOnFailure.getValue()) {
            // Enabled values have to be valid
            valid &= maxAttempts.validate();
            valid &= lockDuration.validate();
        } else {
            // Disabled values can not be invalid so their errors are hidden.
            maxAttemptsErrorDisplay.hide();
            lockDurationErrorDisplay.hide();
        }

        if (expirePassword.getValue()) {
            // Enabled value has to be valid
            valid &= passwordValidity.validate();
        } else {
            passwordValidityErrorDisplay.hide();
        }
        return valid;
    }
}
