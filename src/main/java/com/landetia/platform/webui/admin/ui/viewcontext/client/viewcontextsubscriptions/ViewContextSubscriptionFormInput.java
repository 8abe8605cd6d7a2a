/*
 * Form panel for one view context subscription, with a code, a description, application
 * subscription and view context selectors, and start and end dates. Validity combines two flags.
 * clientValid holds the result of the last local validate() run, and serverValid holds the
 * asynchronous code-uniqueness answer delivered through onServerValidation. isValid requires both,
 * and each update notifies the validation observer. Selector options are copied from the data
 * service's shared lists at construction time. In edit mode the code field is disabled and its
 * checks are skipped.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminDatePickerInput;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewContextSubscriptionFormInput extends
    FormInputPanel<ViewContextSubscription> implements ServerValidationHandler {

  protected static final AdminViewContextMessages MESSAGES =
      GWT.create(AdminViewContextMessages.class);
  protected AdminStringInput code;
  protected AdminStringInput description;
  protected AdminSingleChoiceInput<String> applicationSubscriptions;
  protected AdminSingleChoiceInput<String> viewContexts;
  protected AdminDatePickerInput startDate;
  protected AdminDatePickerInput endDate;
  protected InputErrorDisplay codeInputError;
  protected InputErrorDisplay endDateErrorDisplay;
  protected ViewContextSubscriptionDataService dataService;
  protected boolean isEdit;
  protected boolean clientValid;
  /**
   * Starts out false. serverValidateCode resets it to true before each server check, and
   * onServerValidation overwrites it with the server's answer.
   */
  protected boolean serverValid;

  public ViewContextSubscriptionFormInput(final ViewContextSubscriptionDataService dataService,
                                          boolean isEdit) {
    this.dataService = dataService;
    this.isEdit = isEdit;
    // Registers this form as the data service's only validation handler, replacing any earlier
    // form.
    dataService.addServerValidationHandler(this);

        // The length validator allows an empty value, so validateCode rejects an empty code
        // separately.
        code =
        new AdminStringInput(new StringLengthValidator(0, 255));
        codeInputError =
        add(MESSAGES.code(), code, true, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));
    // On blur the local checks run first, including the length check, and then a new uniqueness
    // request is sent if the code passed locally.
    code.addBlurHandler(new BlurHandler() {
      public void onBlur(BlurEvent event) {
        validate(); // for length
        serverValidateCode();
      }
    });
    code.setEnabled(!isEdit); // prevent changing read-only Code on edit action

    description =
        new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(
                0, 1000));
    add(MESSAGES.description(), description, false, null, MESSAGES.textCannotHaveMoreThanCharacters("1000"), true);

    addApplicationSubscriptionSelector();
    addViewContextSelector();

    startDate = GWT.create(AdminDatePickerInput.class);
    startDate.setInvalidDateFormatErrorMessage(MESSAGES.invalidDateFormat());
    add(MESSAGES.startDate(), startDate, true, null, MESSAGES.valueRequired());

    endDate = GWT.create(AdminDatePickerInput.class);
    endDate.setInvalidDateFormatErrorMessage(MESSAGES.invalidDateFormat());
    endDateErrorDisplay =
        add(MESSAGES.endDate(), endDate, true, null, MESSAGES.valueRequired());

    // Defaults are set before validate() so that the dates already pass. A new form starts with an
    // empty code, which fails validateCode, so no server request is sent at this point.
    setDefaultValues();
    validate();
    serverValidateCode();
  }

 private void addApplicationSubscriptionSelector(){
    List<SelectElement<String>> applicationSubscriptionSelectList =
        new ArrayList<SelectElement<String>>();
        
    // Assumes the list has already been set. The data service stores an empty list when the server
    // reports an error.
    for(ApplicationSubscription applicationSubscription:dataService.getSubscriptionData().getApplicationSubscriptionList()){
      // The code is passed as both arguments, and the code is what getValue later returns.
      applicationSubscriptionSelectList.add(new SelectElement<String>(applicationSubscription.getCode(), applicationSubscription.getCode()));
    }
    applicationSubscriptions= new AdminSingleChoiceInput<String>(applicationSubscriptionSelectList);
    add(MESSAGES.applicationSubscription(), applicationSubscriptions, true, null);
 }
  
  private void addViewContextSelector(){
    List<SelectElement<String>> viewContextSelectList =
        new ArrayList<SelectElement<String>>();

    for(ViewContext viewContext:dataService.getSubscriptionData().getViewContextList()){
      viewContextSelectList.add(new SelectElement<String>(viewContext.getCode(), viewContext.getCode()));
    }
    viewContexts= new AdminSingleChoiceInput<String>(viewContextSelectList);
    add(MESSAGES.viewContext(), viewContexts, true, null);
  }
  
  private void setDefaultValues(){
    // set start date to current date
    Date date = new Date();
    startDate.setValue(date);

    // set end date to year ahead at the same time of day
    date = new Date();
    // addMonthsToDate changes the date in place. Adding 12 months gives the same day and time of
    // day one year later.
    CalendarUtil.addMonthsToDate(date, 12);
    endDate.setValue(date);
  }
  
  public ViewContextSubscription updateValue(ViewContextSubscription viewContextSubscription) {
    viewContextSubscription.setCode(code.getValue());
    viewContextSubscription.setDescription(description.getValue());
    

    // find organizationCode by applicationSubscriptionCode
    viewContextSubscription.setApplicationSubscriptionCode(applicationSubscriptions.getValue());
    // The organization code is not entered in the form. It is looked up in the shared data from
    // the selected application subscription code.
    viewContextSubscription.setOrganizationCode(dataService.getSubscriptionData().getOrganizationCode(applicationSubscriptions.getValue()));
    viewContextSubscription.setViewContextCode(viewContexts.getValue());
    viewContextSubscription.setStartDate(startDate.getValue());
    viewContextSubscription.setEndDate(endDate.getValue());
    
    return viewContextSubscription;
  }

  @Override
  public ViewContextSubscription getValue() {
    ViewContextSubscription viewContextSubscription = new ViewContextSubscription();
    return updateValue(viewContextSubscription);
  }

  @Override
  public void setValue(ViewContextSubscription viewContextSubscription) {
    code.setValue(viewContextSubscription.getCode());
    description.setValue(viewContextSubscription.getDescription());
    applicationSubscriptions.setValue(viewContextSubscription.getApplicationSubscriptionCode());
    viewContexts.setValue(viewContextSubscription.getViewContextCode());
    startDate.setValue(viewContextSubscription.getStartDate());
    endDate.setValue(viewContextSubscription.getEndDate());
  }

  /**
   * The &= operator does not short-circuit, so every input's validate() runs and shows its own
   * error even after an earlier failure.
   */
  public boolean validate() {

    boolean valid = description.validate();

    valid &= validateCode();
        
    valid &= applicationSubscriptions.validate();
    valid &= viewContexts.validate();

    valid &= validateDates();

    clientValid = valid;
    notifyValidationObserver(isValid());
    return valid;
  }

  /**
   * While code is in use, the in-use message is shown but the result stays true. serverValid
   * already blocks isValid, so the server result is not counted twice here.
   */
  private boolean validateCode() {
    if (isEdit) {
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

  protected boolean validateDates() {
    boolean isValid = true;

    isValid &= startDate.validate();
    isValid &= endDate.validate();

    if (isValid) {
      // validate end date is after start date
      if (endDate.getValue().getTime() < startDate.getValue().getTime()) {
        endDateErrorDisplay.show(MESSAGES.endDateMustBeAfterStartDate());
        return false;
      } else {
        return true;
      }
    }
    return isValid;
  }

  /**
   * Only the validity flag is used; messageList and source are ignored.
   */
  @Override
  public void onServerValidation(boolean valid, List<String> messageList, String source) {
    serverValid = valid;

    if (!valid) {
      codeInputError.show(MESSAGES.codeIsAlreadyInUse());
    }

    notifyValidationObserver(isValid());
  }

  /**
   * serverValid is reset to true first, so a stale in-use result does not block the form while a
   * new check is pending. A code that fails locally sends no request and leaves serverValid true.
   */
  private void serverValidateCode() {
    serverValid = true;
    if (!isEdit && validateCode()) {
      dataService.validateViewContextSubscriptionCode(code.getValue());
    }
  }

  public boolean isValid() {
    return clientValid && serverValid;
  }
  
}
