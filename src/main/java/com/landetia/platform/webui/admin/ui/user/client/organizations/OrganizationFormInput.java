/*
 * Builds the organization form with a code field and a multiline description field. It combines
 * local length checks with an asynchronous server check that the code is not already used. Client
 * validity and server validity are tracked separately, the form is valid only when both hold, and
 * each change is reported to the validation observer. Leaving the code field reruns both checks;
 * in edit mode the code is disabled and its checks are skipped.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

import java.util.List;

public class OrganizationFormInput extends FormInputPanel<Organization> implements ServerValidationHandler
{
  private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

  protected AdminStringInput code;
  protected AdminStringInput description;

  protected InputErrorDisplay codeInputError;
  protected OrganizationDataService dataService;
  
  protected boolean isEdit;
  protected boolean clientValid;
  protected boolean serverValid;
  
  public OrganizationFormInput(final OrganizationDataService dataService, boolean isEdit)
  {
    this.dataService = dataService;
    this.isEdit = isEdit;
    // Registering here replaces any handler left on the same data service by an earlier form.
    dataService.addServerValidationHandler(this);

    code = new AdminStringInput(new StringLengthValidator(0, 255));
    codeInputError = add(MESSAGES.code(), code, true, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));
    
    code.addBlurHandler(new BlurHandler()
    {
      @Override
      public void onBlur(BlurEvent event)
      {
        validate();
        serverValidateCode();
      }
    });
    code.setEnabled(!isEdit);

    description = new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 1000));
    
    add(MESSAGES.description(), description, false, null, MESSAGES.textCannotHaveMoreThanCharacters("1000"), true);
   
    // These run before the dialog loads any subject; in edit mode they leave serverValid true and
    // skip the code entirely.
    validate();
    serverValidateCode();
  }
    
  @Override
  public Organization updateValue(Organization organization)
  {
    organization.setCode(code.getValue());
    organization.setDescription(description.getValue());
    return organization;
  }

  @Override
  public Organization getValue()
  {
    Organization organization = new Organization();
    return updateValue(organization);
  }
  
  @Override
  public void setValue(Organization organization)
  {
    code.setValue(organization.getCode());
    description.setValue(organization.getDescription());
  }

  @Override
  public boolean validate()
  {
    boolean valid = description.validate();
    valid &= validateCode();
    
    clientValid = valid;
    notifyValidationObserver(isValid());
    return valid;
  }
  
  private boolean validateCode()
  {
    if (isEdit)
    {
      return true;
    }
    
    boolean valid = code.validate();
    // A code that passes the length check can still be empty, since the validator accepts 0 to 255
    // characters, so empty is rejected here.
    if (valid && (code.getValue()).length() < 1)
    {
      codeInputError.show(MESSAGES.valueRequired());
      valid = false;
    }
    else if (valid && !serverValid)
    {
      // This keeps the in-use message visible after a failed server check while the returned
      // client result stays true; isValid still fails through serverValid.
      codeInputError.show(MESSAGES.codeIsAlreadyInUse());
    }
    return valid;
  }
  
  @Override
  public void onServerValidation(boolean valid, List<String> messageList, String source)
  {
    serverValid = valid;
    if (!valid)
    {
      codeInputError.show(MESSAGES.codeIsAlreadyInUse());
    }
    notifyValidationObserver(isValid());
  }

  private void serverValidateCode()
  {
    // Resetting to true first keeps validateCode from showing a stale in-use message for the
    // previous code; the server reply then sets the real value.
    serverValid = true;
    if (!isEdit && validateCode())
    {
      dataService.validateOrganizationCode(code.getValue());
    }
  }
 
  @Override
  public boolean isValid()
  {
    return clientValid && serverValid;
  }
  
}
