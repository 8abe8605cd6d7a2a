/*
 * Edits a role's code and description and combines client checks with an asynchronous server check
 * that the code is unique. The code field is editable only for new roles. On blur it runs the
 * client checks and then asks RoleDataService whether the code is unique, and the reply arrives in
 * onServerValidation. isValid is true only when both clientValid and serverValid are set, and each
 * change to either is reported to the validation observer.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

import java.util.List;

public class RoleFormInput extends FormInputPanel<Role> implements ServerValidationHandler
{
  private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

	private AdminStringInput code;
	private AdminStringInput description;
	protected InputErrorDisplay codeInputError;
	protected RoleDataService dataService;
	protected boolean isEdit;
	protected boolean clientValid;
	protected boolean serverValid;


	public RoleFormInput(RoleDataService dataService, boolean isEdit)
	{
	  this.dataService = dataService;
	  this.isEdit = isEdit;
	  
	  // Registers this form as the data service's single validation handler, replacing any form
	  // registered earlier.
	  dataService.addServerValidationHandler(this);
	  
		// The minimum of 0 lets an empty code pass the length check, so validateCode reports the
		// empty case separately.
		code = new AdminStringInput(new StringLengthValidator(0, 255));
		codeInputError = add(MESSAGES.code(), code, true, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));
		code.addBlurHandler(new BlurHandler() {
					public void onBlur(BlurEvent event) 
					{
						// Client validation runs with the previous server result;
						// serverValidateCode then resets that result and requests a fresh one.
						validate();
						serverValidateCode();						
					}
				});
		code.setEnabled(isEdit == false);
		
		description = new AdminStringInput(TextInputBase.Type.MULTILINE, new StringLengthValidator(0, 1000));
		add(MESSAGES.description(),	description, false, null, MESSAGES.textCannotHaveMoreThanCharacters("1000"), true);
		
		validate();
		serverValidateCode();		// in case load is called first, so it does not wait for input event
	}
	
	/** 
	 * Load input into role
	 * Nested objects are not set.
	 */
	public Role updateValue(Role role)
	{   
		role.setCode(code.getValue());
		role.setDescription(description.getValue());
  	
  	return role;
	}
	
	public Role getValue()
	{		
		return updateValue(new Role());
	}
	
	public void setValue(Role role)
	{
		code.setValue(role.getCode());
		description.setValue(role.getDescription());
	}
	
	/**
	 * Validate entire form.
	 * This will result in a call to the notify method of the validation observer.
	 * @return true if form is valid
	 */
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
		// In edit mode the field is disabled, so the code is not rechecked.
		if(isEdit)
			return true;	// code cannot be edited
		
		boolean valid = code.validate();
		
		if(valid && code.getValue().length() < 1)
		{
			codeInputError.show(MESSAGES.valueRequired());
			valid = false;
		}
		else if(valid && !serverValid)
		{
			codeInputError.show(MESSAGES.codeIsAlreadyInUse());
		}
		
		return valid;
	}

	public void onServerValidation(boolean valid, List<String> messageList, String source)
  {
		serverValid = valid;
		
	  if(!valid)
	  	codeInputError.show(MESSAGES.codeIsAlreadyInUse());
    	
    notifyValidationObserver(isValid());
  }
	
  private void serverValidateCode() 
	{
  	// The code is treated as unique until the server replies; in edit mode or with a
  	// client-invalid code no request is sent, so the value stays true.
  	serverValid = true;
  	
  	if(isEdit)
  		return ;

  	if(validateCode())
  		dataService.validateRoleCode(code.getValue());
	}


	public boolean isValid()
	{
		return clientValid && serverValid;
	}

}
