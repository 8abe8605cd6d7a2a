package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

import java.util.List;

/**
 * ViewContext edit form.
 */
public class ViewContextFormInput extends FormInputPanel<ViewContext>
        implements ServerValidationHandler {

    private static final AdminViewContextMessages MESSAGES = GWT
            .create(AdminViewContextMessages.class);

    // ViewContext information form variables
    protected AdminStringInput code;
    protected AdminStringInput description;

    /** Error message display. */
    protected InputErrorDisplay codeInputError;

    /** Handle server calls regarding View Context. */
    protected ViewContextDataService dataService;

    /** Used to check which state form shall be shown to user (edit or add new). */
    protected boolean isEdit;

    /** Is local client data valid. */
    protected boolean clientValid;

    /** Is Server-side data valid. */
    protected boolean serverValid;

    /**
     * Initialize the form.
     *
     * @param dataService The service used to access server side data.
     * @param isEdit true if an existing entry is edited, false if a new one is added.
     */
    public ViewContextFormInput(final ViewContextDataService dataService, boolean isEdit) {

        this.dataService = dataService;
        this.isEdit = isEdit;

        // Add server validation handler
        dataService.addServerValidationHandler(this);

        // Code
        code = new AdminStringInput(new StringLengthValidator(0, 255));

        codeInputError = add(
                MESSAGES.code(),
                code,
                true,
                null,
                MESSAGES.textCannotHaveMoreThanCharacters("255"));

        // Add handler to check server validation when focus is lost
        code.addBlurHandler(new BlurHandler() {

            @Override
            public void onBlur(BlurEvent event) {

                // we must validate first to see if code is non-empty
                validate();

                // now check with server
                serverValidateCode();
            }
        });

        // View context code must not be changed if entry is saved
        code.setEnabled(!isEdit);

        // Description
        description = new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 1000));

        add(MESSAGES.description(),
                description,
                false, null,
                MESSAGES.textCannotHaveMoreThanCharacters("1000"),
                true);

        validate();
        // Starts a uniqueness check at once; in edit mode, or with an empty code, this only resets
        // serverValid.
        serverValidateCode();
    }

    public ViewContext updateValue(ViewContext viewContext) {

        viewContext.setCode(code.getValue());
        viewContext.setDescription(description.getValue());

        return viewContext;
    }

    @Override
    public ViewContext getValue() {

        ViewContext viewContext = new ViewContext();
        return updateValue(viewContext);
    }

    @Override
    public void setValue(ViewContext viewContext) {

        code.setValue(viewContext.getCode());
        description.setValue(viewContext.getDescription());
    }

    @Override
    public boolean validate() {

        boolean valid = description.validate();

        // &= so the code field is still validated, and shows its error, after a failed description
        // check.
        valid &= validateCode();

        clientValid = valid;

        // The observer gets the combined client and server state, not just the result returned
        // here.
        notifyValidationObserver(isValid());

        return valid;
    }

    /**
     * Check if ViewContext code is valid. If it is not unique, display an error-message.
     *
     * @return true if the code is valid else false.
     */
    private boolean validateCode() {

        boolean valid;

        // No need to check code in case of editing
        if (isEdit) {
            // In edit mode the code cannot change, so it is always accepted.
            return true;
        }

        valid = code.validate();

        // Code is required
        if (valid && code.getValue().length() < 1) {

            codeInputError.show(MESSAGES.valueRequired());
            valid = false;
        }
        else if (valid && !serverValid) {
            // If code is not unique and valid
            codeInputError.show(MESSAGES.codeIsAlreadyInUse());
        }

        return valid;
    }

    /**
     * Server side view context code check handler for checking if code is unique.
     * If it is, it's allowed to have it - else form will be rejected.
     */
    @Override
    public void onServerValidation(
            boolean valid,
            List<String> messageList,
            String source) {

        // A late reply for an older code value can overwrite this flag.
        serverValid = valid;

        if (!valid) {
            codeInputError.show(MESSAGES.codeIsAlreadyInUse());
        }

        notifyValidationObserver(isValid());
    }

    /** Check if viewcontext code is unique. Call server if needed */
    private void serverValidateCode() {

        // Assumed valid until the server answers, so the form can become valid before the reply
        // arrives.
        serverValid = true;

        // Check code from server when field is modified and the value is valid
        if (!isEdit && validateCode()) {

            dataService.validateViewContextCode(code.getValue());
        }
    }

    public boolean isValid() {

        // Both the local checks and the last server uniqueness result must pass.
        return clientValid && serverValid;
    }
}
