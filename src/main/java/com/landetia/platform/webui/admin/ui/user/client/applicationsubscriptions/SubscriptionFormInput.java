/*
 * Builds and validates the input fields for one application subscription. The constructor creates
 * a code field, a description, organization and application selectors filled from the service's
 * subscription data, start and end dates, and a user limit, then sets defaults and runs a first
 * validation. Validity is held in two flags: clientValid comes from the field checks in validate,
 * and serverValid comes from the asynchronous code check whose answer arrives through
 * onServerValidation; isValid needs both. In edit mode the code and organization inputs are
 * disabled, and the code is neither checked locally nor sent to the server. updateValue and
 * setValue copy field values to and from an ApplicationSubscription.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.forminput.client.IntegerRangeValidator;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminDatePickerInput;
import com.landetia.wx.forminput.client.admin.AdminIntegerInput;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Form input for subscription edit dialog.
 *
 */
public class SubscriptionFormInput extends FormInputPanel<ApplicationSubscription> implements
        ServerValidationHandler {

    /**
     * Admin messages.
     */
    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * Default value.
     */
    protected static final int DEFAULT_MAX_USERS = 100;

    private AdminStringInput code;
    private AdminStringInput description;
    private AdminSingleChoiceInput<String> organizations;
    private AdminSingleChoiceInput<String> applications;
    private AdminDatePickerInput startDate;
    private AdminDatePickerInput endDate;
    private AdminIntegerInput numberOfUsers;
    /**
     * Error displays returned by add for the code and end-date fields, kept so the form can show
     * messages that the inputs' own validators do not produce.
     */
    private InputErrorDisplay codeInputError;
    private InputErrorDisplay endDateErrorDisplay;

    private SubscriptionDataService dataService;

    private boolean isEdit;

    /**
     * Result of the last run of validate, covering field checks only.
     */
    protected boolean clientValid;
    /**
     * Result of the last server code check; serverValidateCode resets it to true before it sends a
     * request.
     */
    protected boolean serverValid;

    /**
     * Constructor.
     * @param dataService The data service.
     * @param isEdit true if editing an existing subscription.
     */
    public SubscriptionFormInput(SubscriptionDataService dataService, boolean isEdit) {
        this.dataService = dataService;
        this.isEdit = isEdit;

        // This registration routes the service's code-check results to onServerValidation.
        dataService.addServerValidationHandler(this);

        // code
        code = new AdminStringInput(new StringLengthValidator(0, 255));
        // The returned error display lets validateCode and onServerValidation show the required
        // and already-in-use messages under the code field.
        codeInputError = add(MESSAGES.code(), code, true, null,
                MESSAGES.textCannotHaveMoreThanCharacters("255"));
        // Leaving the code field first reruns all local checks and then sends the code to the
        // server for a uniqueness check.
        code.addBlurHandler(new BlurHandler() {
            @Override
            public void onBlur(BlurEvent event) {
                validate();
                serverValidateCode();
            }
        });
        // The code of an existing subscription cannot be changed.
        code.setEnabled(!isEdit);

        // description
        description = new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 1000));
        add(MESSAGES.description(), description, false, null,
                MESSAGES.textCannotHaveMoreThanCharacters("1000"), true);

        // organizations selector
        addOrganizationSelector(dataService.getSubscriptionData(), isEdit);

        // applications selector
        addApplicationSelector(dataService.getSubscriptionData());

        // start date
        startDate = GWT.create(AdminDatePickerInput.class);
        startDate.setInvalidDateFormatErrorMessage(MESSAGES.invalidDateFormat());
        add(MESSAGES.startDate(), startDate, true, null, MESSAGES.valueRequired());

        // end date
        endDate = GWT.create(AdminDatePickerInput.class);
        endDate.setInvalidDateFormatErrorMessage(MESSAGES.invalidDateFormat());
        // This display is kept so validateDates can report an end date that lies before the start
        // date.
        endDateErrorDisplay = add(MESSAGES.endDate(), endDate, true, null, MESSAGES.valueRequired());

        // number of users
        numberOfUsers = new AdminIntegerInput(new IntegerRangeValidator(1, 10000));
        // The range of 1 to 10000 matches the numbers shown in the error message.
        add(MESSAGES.maxNumberOfUsers(), numberOfUsers, true, null,
                MESSAGES.valueMustBeIntegerBetween("1", "10000"));

        // Defaults are set before the first validate so that the dates and user count start out
        // valid; serverValidateCode then sets serverValid to true, which makes isValid depend on
        // the field checks.
        setDefaultValues();
        validate();
        serverValidateCode();
    }

    /**
     * Add organization selector combobox.
     * @param subscriptionData the subscription data.
     * @param isEdit true when editing the subscription.
     */
    private void addOrganizationSelector(SubscriptionData subscriptionData, boolean isEdit) {
        List<SelectElement<String>> organizationSelectList = new ArrayList<SelectElement<String>>();
        for (Organization organization : subscriptionData.getOrganizationList()) {
            // The organization code is passed for both arguments, so the selected value that
            // updateValue writes is that code.
            organizationSelectList.add(new SelectElement<String>(organization.getCode(), organization.getCode()));
        }
        organizations = new AdminSingleChoiceInput<String>(organizationSelectList);
        // In edit mode the organization is locked like the code.
        organizations.setEnabled(!isEdit);
        add(MESSAGES.organization(), organizations, true, null);
    }

    /**
     * Add application selector combobox.
     * @param subscriptionData the subscription data.
     */
    private void addApplicationSelector(SubscriptionData subscriptionData) {
        List<SelectElement<String>> applicationSelectList = new ArrayList<SelectElement<String>>();
        for (Application application : subscriptionData.getApplicationList()) {
            // Applications are listed by code in the same way, so the selected value is an
            // application code.
            applicationSelectList.add(new SelectElement<String>(application.getCode(), application.getCode()));
        }
        applications = new AdminSingleChoiceInput<String>(applicationSelectList);
        add(MESSAGES.application(), applications, true, null);
    }

    /**
     * Set default values.
     */
    private void setDefaultValues() {
        // The start date is now; the end date is a second Date moved 12 months ahead, so shifting
        // it leaves the object given to startDate untouched.
        Date date = new Date();
        startDate.setValue(date);
        date = new Date();
        CalendarUtil.addMonthsToDate(date, 12);
        endDate.setValue(date);
        // The default of 100 users lies inside the 1 to 10000 range the validator accepts.
        numberOfUsers.setValue(DEFAULT_MAX_USERS);
    }

    /**
     * Update subscription object.
     * @param applicationSubscription Subscription object to update.
     * @return Subscription object with updated data.
     */
    public ApplicationSubscription updateValue(ApplicationSubscription applicationSubscription) {
        // Every field is written into the given object, and that same object is returned, so the
        // dialog's subject is changed in place.
        applicationSubscription.setCode(code.getValue());
        applicationSubscription.setDescription(description.getValue());
        applicationSubscription.setOrganizationCode(organizations.getValue());
        applicationSubscription.setApplicationCode(applications.getValue());
        applicationSubscription.setStartDate(startDate.getValue());
        applicationSubscription.setEndDate(endDate.getValue());
        applicationSubscription.setMaxConcurrentUsers(numberOfUsers.getValue());
        return applicationSubscription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApplicationSubscription getValue() {
        // Unlike updateValue, this fills a fresh subscription and leaves any existing one
        // unchanged.
        ApplicationSubscription applicationSubscription = new ApplicationSubscription();
        return updateValue(applicationSubscription);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final ApplicationSubscription applicationSubscription) {
        // Only values are set here; enabled states and validation are not touched.
        code.setValue(applicationSubscription.getCode());
        description.setValue(applicationSubscription.getDescription());
        organizations.setValue(applicationSubscription.getOrganizationCode());
        applications.setValue(applicationSubscription.getApplicationCode());
        startDate.setValue(applicationSubscription.getStartDate());
        endDate.setValue(applicationSubscription.getEndDate());
        numberOfUsers.setValue(applicationSubscription.getMaxConcurrentUsers());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate() {
        // Using &= instead of && makes every field validate and show its errors even after an
        // earlier one fails.
        boolean valid = description.validate();
        valid &= validateCode();
        valid &= organizations.validate();
        valid &= applications.validate();
        valid &= validateDates();
        valid &= numberOfUsers.validate();

        // Only the client result is stored and returned, while the observer is told the combined
        // result that also includes serverValid.
        clientValid = valid;
        notifyValidationObserver(isValid());
        return valid;
    }

    /**
     * Validate code.
     * @return The result of the validation.
     */
    private boolean validateCode() {
        // In edit mode the code is disabled, so it always passes.
        if (isEdit) {
            return true;
        }

        boolean valid = code.validate();
        // The length validator allows zero characters, so an empty code is caught here and marked
        // as required.
        if (valid && code.getValue().length() < 1) {
            codeInputError.show(MESSAGES.valueRequired());
            valid = false;
        } else {
            // A code that passes locally but was rejected by the server gets the in-use message
            // shown again, yet it still returns true; the rejection counts only through
            // serverValid.
            if (valid && !serverValid) {
                codeInputError.show(MESSAGES.codeIsAlreadyInUse());
            }
        }
        return valid;
    }

    /**
     * Validate date fields.
     * @return The result of the validation.
     */
    protected boolean validateDates() {
        boolean isValid = true;
        isValid &= startDate.validate();
        isValid &= endDate.validate();
        if (isValid) {
            // The milliseconds are compared, so equal start and end dates pass and only an end
            // strictly before the start fails; this runs only when both date inputs validated.
            if (endDate.getValue().getTime() < startDate.getValue().getTime()) {
                endDateErrorDisplay.show(MESSAGES.endDateMustBeAfterStartDate());
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServerValidation(boolean valid, List<String> messageList, String source) {
        // Only the boolean is used; messageList and source are ignored, and any rejection is
        // reported as a code already in use.
        serverValid = valid;

        if (!valid) {
            codeInputError.show(MESSAGES.codeIsAlreadyInUse());
        }
        // The observer receives the combined result, so a late rejection makes the form invalid
        // even when the field checks passed.
        notifyValidationObserver(isValid());
    }

    /**
     * Validate code on server.
     */
    private void serverValidateCode() {
        // The flag is reset before the request so that an earlier rejection does not linger; if
        // the local check fails or in edit mode, no request is sent and serverValid stays true.
        serverValid = true;
        if (!isEdit && validateCode()) {
            dataService.validateApplicationSubscriptionCode(code.getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Both the last field validation and the last server answer must be positive.
        return clientValid && serverValid;
    }
}
