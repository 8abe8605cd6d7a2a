/*
 * Builds the form for creating or editing an identity, and combines synchronous client checks with
 * asynchronous server checks of the username and password. validateWithoutNotify stores the client
 * result in clientValid. serverValidateUsername and serverValidatePassword set serverUsernameValid
 * and serverPasswordValid from IdentityValidationService callbacks. isValid is the AND of these
 * three flags, and it is the value sent to the validation observer. Blur, setValue and the
 * construction of a new identity each run the client check first and then both server checks.
 * getValue copies the inputs into a fresh Identity and leaves the password null when the field is
 * empty.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.user.client.ui.ListBox;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.wx.forminput.client.SingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminPasswordInput;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Form panel to create and modify identities
 */
public class IdentityFormInput extends FormInputPanel<Identity> {

    static final AdminIdentityMessages MESSAGES = GWT.create(AdminIdentityMessages.class);

    // Identity information inputs
    AdminStringInput                     username;
    AdminPasswordInput                   password;
    AdminPasswordInput                   confirmPassword;
    AdminSingleChoiceInput<IdentityState> state;

    InputErrorDisplay usernameInputError;
    InputErrorDisplay passwordInputError;
    InputErrorDisplay stateInputError;

    /**
     * Result of the last validateWithoutNotify run; isValid combines it with the two server flags.
     */
    boolean              clientValid;
    /**
     * Reset to true at the start of every serverValidateUsername and overwritten only by the
     * server callback, so it stays true in edit mode and whenever no request is sent.
     */
    boolean              serverUsernameValid;
    /**
     * Set to false while a password request is pending, so isValid reports invalid until the
     * callback arrives; set to true when the password field is empty.
     */
    boolean              serverPasswordValid;
    private final IdentityValidationService dataService;
    /**
     * Fixed at construction. In edit mode the username is disabled and skips both local and server
     * checks, and the password becomes optional.
     */
    private boolean                      isEdit;

    /**
     * @param isEdit Labels the identity as existing user which will disable the username input
     */
    public IdentityFormInput(IdentityValidationService dataService, boolean isEdit) {
        this.dataService = dataService;
        this.isEdit = isEdit;
        showRequiredIndicator = false;

        // Usernames must have 2 to 50 characters; the same bounds are repeated as strings in the
        // error message below, so both must change together.
        username = new AdminStringInput(new StringLengthValidator(2, 50));
        username.setEnabled(!isEdit);
        usernameInputError = add(MESSAGES.username(), username, true,
                                 null, MESSAGES.textMustHaveBetweenMinMaxCharacters("2", "50"));
        usernameInputError.ensureDebugId("username-error");

        password = new AdminPasswordInput();
        // The password error display has no fixed text: validatePasswordExists shows the required
        // message and onPasswordValidated shows the first server message.
        passwordInputError = add(MESSAGES.password(), password, true,
                                 null, "dummy"); // error text is server response
        passwordInputError.ensureDebugId("password-error");

        confirmPassword = new AdminPasswordInput();
        // there is no error for confirmPassword, since it is checked against password
        add(MESSAGES.confirmPassword(), confirmPassword, true, null);

        addStateSelector();

        // For a new, empty form: validate fails because the username and password are empty.
        // serverValidateUsername sends nothing because validateUsername fails.
        // serverValidatePassword sets its flag to true because the password is empty. The result
        // is clientValid false with both server flags true.
        if (!isEdit) {
            // For new identity validate initial variables
            validate();
            serverValidateUsername();
            serverValidatePassword();
        }
    }

    /**
     * Builds one choice per IdentityState in enum order, labelled by getStateString. The default
     * index therefore refers to a position in that enum order. A change in the list box runs
     * validate, so the observer updates at once.
     */
    private void addStateSelector() {
        List<SelectElement<IdentityState>> stateSelectList = new ArrayList<>();
        for (IdentityState identityState : IdentityState.values()) {
            stateSelectList.add(new SelectElement<IdentityState>(IdentityRowData.getStateString(identityState), identityState));
        }
        state = new AdminSingleChoiceInput<IdentityState>(stateSelectList, SingleChoiceInput.Type.FORCE_SELECTION);
        stateInputError = add(MESSAGES.state(), state, true, null, MESSAGES.valueRequired());
        stateInputError.ensureDebugId("state-error");
        state.setDefaultSelectionIndex(2);
        state.setInputError(stateInputError);
        ((ListBox) state.getWidget()).addChangeHandler(event -> validate());
    }

    /**
     * The client check runs without notifying, both server requests are launched, and then the
     * observer is notified once with the current combined state; each server callback notifies
     * again when it arrives.
     */
    public void onBlur(BlurEvent event) {
        validateWithoutNotify();
        serverValidateUsername();
        serverValidatePassword();
        notifyValidationObserver(isValid());
    }

    /**
     * The username input is stored in the identity's email field. The confirmation is never
     * copied; it only feeds validation.
     */
    public Identity updateValue(Identity identity) {
        identity.setEmail(username.getValue());
        // Send password to server just if needed
        identity.setPassword(password.getValue().isEmpty() ? null : password.getValue());
        identity.setState(state.getValue());
        return identity;
    }

    @Override
    public Identity getValue() {
        // Always starts from a new Identity, so any field that updateValue does not set keeps the
        // Identity default.
        Identity identity = new Identity();
        return updateValue(identity);
    }

    /**
     * Clears the password on the identity passed in as well as in both inputs. In edit mode the
     * username server check is skipped and the empty password sets serverPasswordValid to true, so
     * validity then depends only on the client checks.
     */
    @Override
    public void setValue(Identity identity) {
        // Do not save password in edit identity dialog
        identity.setPassword(null);

        password.setValue("");
        confirmPassword.setValue("");
        username.setValue(identity.getEmail());
        state.setValue(identity.getState());

        validate();
        serverValidateUsername();
        serverValidatePassword();
    }

    public boolean validate() {
        boolean valid = validateWithoutNotify();
        notifyValidationObserver(valid);
        return valid;
    }

    @Override
    public boolean validateWithoutNotify() {
        // Every check runs even after a failure (&= does not short-circuit), so all error displays
        // are refreshed. For example, password "abc" with an empty confirmation fails here, while
        // the two values are only compared on the server.
        boolean valid = true;
        valid &= validateUsername();
        valid &= validatePasswordExists();
        valid &= state.validate();

        // OK if password and confirmation are empty or confirmation is non empty (password is validated on server side)
        valid &= (password.getText().isEmpty() && confirmPassword.getText().isEmpty())
                || (!confirmPassword.getText().isEmpty());

        clientValid = valid;
        return valid;
    }

    /**
     * Hides the old error first. For a new identity an empty field returns false with the required
     * message in place of the length validator's result; any other text returns the length
     * validator's result.
     */
    private boolean validateUsername() {
        usernameInputError.hide();
        if (isEdit) {
            return true;
        } else {
            boolean valid = username.validate();
            if (username.getText().isEmpty()) {
                usernameInputError.show(MESSAGES.valueRequired());
                return false;
            } else {
                return valid;
            }
        }
    }

    /**
     * An empty password is rejected only for a new identity; in edit mode an empty field means the
     * password is not changed.
     */
    private boolean validatePasswordExists() {
        passwordInputError.hide();
        if (!isEdit) {
            // Password is mandatory for new identity
            if (password.getText().isEmpty()) {
                passwordInputError.show(MESSAGES.valueRequired());
                return false;
            }
        }
        return true;

    }

    /**
     * Validates username asynchronously on server side.
     */
    void serverValidateUsername() {
        // The reset stops a false result left from an earlier username from lingering when no
        // request is sent this time.
        serverUsernameValid = true;
        if (!isEdit && validateUsername()) {
            // Ensure no race condition by copying the value
            final String validatedUsername = username.getValue();
            // The first lambda reports whether the input still holds the username that was sent.
            // The second records the result, shows the first server message on failure and
            // notifies the observer again.
            dataService.validateUsername(validatedUsername, ServerValidationCallback
                .asyncValidator(
                    () -> validatedUsername.equals(username.getValue()),
                    (valid, messageList) -> {
                        serverUsernameValid = valid;
                        if (!valid) {
                            usernameInputError.show(messageList.get(0));
                        }
                        notifyValidationObserver(isValid());
                    }));
        }
    }

    /**
     * Shared callback for both password request variants. When valid is false it reads
     * messageList.get(0), so the list must hold at least one message.
     */
    void onPasswordValidated(boolean valid, List<String> messageList) {
        serverPasswordValid = valid;
        if (!valid) {
            passwordInputError.show(messageList.get(0));
        }
        notifyValidationObserver(isValid());
    }

    void serverValidatePassword() {
        // An empty password is valid; otherwise the password is validated on server side
        if (!password.getValue().isEmpty()) {
            // Marks the password as unconfirmed so that isValid stays false until the server
            // answers.
            serverPasswordValid = false;
            Identity identity = new Identity();
            // The identity sent with the check carries the username only in edit mode; a new
            // identity sends an empty email.
            identity.setEmail(isEdit ? username.getValue() : "");
            if (confirmPassword.getValue().isEmpty()) {
                // Check password immediately, using it as its own confirmation
                final String validatedPassword = password.getValue();
                dataService.validatePassword(identity, validatedPassword, validatedPassword,
                        ServerValidationCallback.asyncValidator(
                            () -> validatedPassword.equals(password.getValue()),
                            this::onPasswordValidated));
            } else {
                // Both values are captured so that the response counts only if neither the
                // password nor the confirmation has changed since the request was sent.
                final String validatedPassword = password.getValue();
                final String validatedConfirmation = confirmPassword.getValue();
                dataService.validatePassword(identity, password.getValue(), confirmPassword.getValue(),
                        ServerValidationCallback.asyncValidator(
                            () -> validatedPassword.equals(password.getValue())
                                    && validatedConfirmation.equals(confirmPassword.getValue()),
                            this::onPasswordValidated));
            }
        } else {
            // This is needed in case you remove password after sending it to server
            serverPasswordValid = true;
        }
    }

    /**
     * A form counts as valid only when the client checks pass and no server check has failed or is
     * still pending.
     */
    public boolean isValid() {
        return clientValid && serverUsernameValid && serverPasswordValid;
    }

    @Override
    public boolean isModified() {
        // Because && binds tighter than ||, a password edit counts as a modification only when
        // both the password and the confirmation were modified.
        return username.isModified()
                || password.isModified() && confirmPassword.isModified()
                || state.isModified();
    }

}
