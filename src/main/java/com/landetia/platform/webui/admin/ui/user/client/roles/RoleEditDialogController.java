/*
 * Builds and drives the add/edit role dialog, which holds a role form and a permissions panel that
 * both report validity to this controller as their validation observer. When the first button is
 * clicked it validates both, copies their values into the subject role and calls saveSubject. The
 * permission choices come from the RoleData list that RoleDataService.loadPermissions fills.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.roles.permissionpanel.PermissionsPanel;

import java.util.ArrayList;
import java.util.List;

public class RoleEditDialogController extends EditDialogController<Role, RoleRowData>
{
	private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);
	private RoleData roleData;
	private RoleFormInput roleFormInput;
	private PermissionsPanel permissionsPanel;
	
	public RoleEditDialogController(RoleData roleData)
	{
		this.roleData = roleData;
	}
	
	/**
	 * Subject must be constructed to pass directly to the service proxy requires
	 * that it be an object from resource API.
	 */
  protected Role getNewSubject()
  {
  	return new Role();
  }


  public String getDialogTitle()
  {
		return isEdit ? MESSAGES.editRole() : MESSAGES.addRole();
  }  

  
  public int getDialogWidth()
  {
  	return 900;
  }
  

  public String getDialogCenterHeaderText()
  {
  	return MESSAGES.role();
  }
  
  
  public List<FlowPanel> getInputFormPanels()
  {
  	List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();

  	inputFormPanelList.add(createRolePanel());
  	inputFormPanelList.add(createPermissionsPanel());
  	
    return inputFormPanelList;
  }

  private FlowPanel createRolePanel()
	{
		// The form needs the RoleDataService for server-side code checks; in edit mode it receives
		// the current subject's values only after construction.
		roleFormInput = new RoleFormInput((RoleDataService) dataService, isEdit);
		
		if(isEdit)
			roleFormInput.initialize(subject);

		roleFormInput.setValidationObserver(this);
		
		return roleFormInput.getPanel();
	}


  private FlowPanel createPermissionsPanel()
	{
		permissionsPanel = new PermissionsPanel();
		
		// Reads the shared permission list, so it reflects whatever loadPermissions has stored by
		// the time the dialog opens.
		permissionsPanel.initializeData(roleData.getPermissionList(), subject.getPermissionCodes());
		
		if(isEdit)
			permissionsPanel.validateWithoutNotify();
		
		permissionsPanel.setValidationObserver(this);
		
		return permissionsPanel.getPanel(MESSAGES.permissions());
	}
	
	public boolean onButtonOneClicked()
  {
  	boolean valid = validateInputForms();
  	  	
  	if(valid)
  	{
  		// load form input values into the subject for the service call
  		roleFormInput.updateValue(subject);
  		// The subject's permission code list is handed to the panel to receive the selected codes.
  		permissionsPanel.updateValue(subject.getPermissionCodes());
  		
  		saveSubject();

  		return true;
  	}
  	else
  		return false;
  }


	public boolean validateInputForms()
	{
		// With neither form changed the click is treated as invalid, so onButtonOneClicked returns
		// false and nothing is saved.
		if(!roleFormInput.isModified() && !permissionsPanel.isModified())
			return false;
		
		boolean valid = true; // must initialize to true for the "&" operation below
		
		// The non-short-circuit &= means the permission panel's validation still runs when the
		// role form is invalid.
		valid &= roleFormInput.isValid();
		valid &= permissionsPanel.validateWithoutNotify();
		
		return valid;
	}


}
