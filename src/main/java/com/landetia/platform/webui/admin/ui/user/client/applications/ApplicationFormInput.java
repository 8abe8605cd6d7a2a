/*
 * Form for an application's code and description that combines local checks with a server check
 * that the code is unused. validate runs the length and required checks and stores the result in
 * clientValid. serverValidateCode asks the data service, whose answer arrives in
 * onServerValidation and sets serverValid. isValid needs both flags, and every change is reported
 * to the validation observer. The code field is editable and checked only for new applications.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

import java.util.List;

public class ApplicationFormInput extends FormInputPanel<Application> implements ServerValidationHandler {
    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    protected AdminStringInput code;
    protected AdminStringInput description;

    protected InputErrorDisplay codeInputError;

    protected ApplicationDataService dataService;
    protected boolean isEdit;
    /**
     * Result of the last client-side checks.
     */
    protected boolean clientValid;
    /**
     * Result of the last server uniqueness answer; it is reset to true before each new request.
     */
    protected boolean serverValid;

    public ApplicationFormInput(ApplicationDataService dataService, boolean isEdit) {
        this.dataService = dataService;
        this.isEdit = isEdit;
        // Registers this form as the service's single handler, replacing any form registered
        // earlier.
        dataService.addServerValidationHandler(this);

        code = new AdminStringInput(new StringLengthValidator(0, 200));
        codeInputError = add(MESSAGES.code(), code, true, null,
                MESSAGES.textCannotHaveMoreThanCharacters("200"));
        code.addBlurHandler(new BlurHandler() {
            @Override
            public void onBlur(BlurEvent event) {
                // When the code field loses focus, the local checks run first, and then the server
                // is asked only if the code passes them.
                validate();
                serverValidateCode();
            }
        });
        // The code of an existing application cannot be changed, so the field is locked when
        // editing.
        code.setEnabled(!isEdit);

        description = new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 1000));
        add(MESSAGES.description(), description, false, null,
                MESSAGES.textCannotHaveMoreThanCharacters("1000"), true);

        // First check of the empty fields: for a new application the empty code cannot pass
        // validateCode, so the form starts invalid and serverValidateCode sends no request.
        validate();
        serverValidateCode();
    }

    public Application updateValue(Application application) {
        application.setCode(code.getValue());
        application.setDescription(description.getValue());

        return application;
    }

    @Override
    public Application getValue() {
        Application application = new Application();
        return updateValue(application);
    }

    @Override
    public void setValue(Application application) {
        code.setValue(application.getCode());
        description.setValue(application.getDescription());
    }

    public boolean validate() {
        boolean valid = description.validate();
        // The non-short-circuit &= still runs the code check, and shows its message, even when the
        // description has already failed.
        valid &= validateCode();

        clientValid = valid;
        notifyValidationObserver(isValid());

        return valid;
    }

    private boolean validateCode() {
        if (isEdit) {
            // In edit mode the locked code is always accepted.
            return true;
        }

        boolean valid = code.validate();
        if (valid && code.getValue().length() < 1) {
            codeInputError.show(MESSAGES.valueRequired());
            valid = false;
        } else if (valid && !serverValid) {
            codeInputError.show(MESSAGES.codeIsAlreadyInUse());
        }

        return valid;
    }

    public void onServerValidation(boolean valid, List<String> messageList, String source) {
        // The answer replaces serverValid, and the observer is told the combined result right
        // away.
        serverValid = valid;
        if (!valid) {
            codeInputError.show(MESSAGES.codeIsAlreadyInUse());
        }

        notifyValidationObserver(isValid());
    }

    private void serverValidateCode() {
        // Clearing the flag first stops validateCode from showing a stale "in use" message; until
        // the new answer arrives, the form counts as server-valid.
        serverValid = true;
        // For example, a new code longer than 200 characters fails the length check, so no request
        // is sent.
        if (!isEdit && validateCode()) {
            dataService.validateApplicationCode(code.getValue());
        }
    }

    public boolean isValid() {
        return clientValid && serverValid;
    }
}
