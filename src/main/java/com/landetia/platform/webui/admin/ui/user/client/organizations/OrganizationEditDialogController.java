/*
 * Drives the add/edit organization dialog. It supplies a blank subject for new organizations,
 * picks the title by edit mode and builds a single form panel. On the confirm button it copies the
 * form into the subject and saves it through the inherited save path.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;

import java.util.ArrayList;
import java.util.List;

public class OrganizationEditDialogController extends EditDialogController<Organization, OrganizationRowData>
{
  private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

  private OrganizationFormInput organizationFormInput;
  
  @Override
  protected Organization getNewSubject()
  {
	return new Organization();
  }
  
  @Override
  public String getDialogTitle()
  {
    return (isEdit) ? MESSAGES.editOrganization() : MESSAGES.addOrganization();
  }

  @Override
  public String getDialogCenterHeaderText()
  {
    return MESSAGES.organization();
  }
  
  @Override
  public List<FlowPanel> getInputFormPanels()
  {
    List<FlowPanel> inputFormPanelList = new ArrayList<>();
    inputFormPanelList.add(createOrganizationPanel());
    return inputFormPanelList;
  }
  
  private FlowPanel createOrganizationPanel()
  {
    // The cast requires the dialog's data service to be an OrganizationDataService. A new form is
    // built each time panels are requested, and it registers itself as that service's validation
    // handler.
    organizationFormInput = new OrganizationFormInput((OrganizationDataService) dataService, isEdit);
    if (isEdit) {
      organizationFormInput.initialize(subject);
    }
    organizationFormInput.setValidationObserver(this);
    return organizationFormInput.getPanel();
  }
  
  @Override
  public boolean onButtonOneClicked()
  {
    if (validateInputForms())
    {
      // Fields are copied into the subject before saving, so the save sends the edited values.
      organizationFormInput.updateValue(subject);
      saveSubject();
      return true;
    }
    return false;
  }
  
  @Override
  public boolean validateInputForms()
  {
    // An unchanged form counts as invalid, so pressing the button without edits saves nothing and
    // returns false.
    return organizationFormInput.isModified() && organizationFormInput.isValid();
  }

}
