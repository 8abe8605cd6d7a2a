/*
 * Runs the add/edit dialog for a view context subscription. It builds a single form panel, fills
 * that panel from the subject when editing, and on the first button copies the form into the
 * subject and saves it only when the form is both modified and valid.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;

import java.util.ArrayList;
import java.util.List;

public class ViewContextSubscriptionEditDialogController extends
    EditDialogController<ViewContextSubscription, ViewContextSubscriptionRowData> {

  protected static final AdminViewContextMessages MESSAGES =
      GWT.create(AdminViewContextMessages.class);

  private ViewContextSubscriptionFormInput subscriptionFormInput;

  @Override
  protected ViewContextSubscription getNewSubject() {
    return new ViewContextSubscription();
  }

  public String getDialogTitle() {
    return isEdit ? MESSAGES.editViewContextSubscription() : MESSAGES.addViewContextSubscription();
  }

  public String getDialogCenterHeaderText() {
    return MESSAGES.viewContextSubscription();
  }

  public List<FlowPanel> getInputFormPanels() {
    List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
    inputFormPanelList.add(createSubscriptionPanel());
    return inputFormPanelList;
  }

  /**
   * Requires dataService to be a ViewContextSubscriptionDataService because of the cast. Each call
   * makes a new form input and replaces the field that later validation and saving use.
   */
  private FlowPanel createSubscriptionPanel() {
    subscriptionFormInput =
        new ViewContextSubscriptionFormInput((ViewContextSubscriptionDataService) dataService,
            isEdit);
    if (isEdit) {
      subscriptionFormInput.initialize(subject);
    }

    subscriptionFormInput.setValidationObserver(this);
    return subscriptionFormInput.getPanel();
  }

  /**
   * Returns false without touching the subject when validation fails. Otherwise the subject is
   * updated from the form before saveSubject runs.
   */
  public boolean onButtonOneClicked() {
    if (validateInputForms()) {
      subscriptionFormInput.updateValue(subject);
      saveSubject();
      return true;
    }
    return false;
  }

  public boolean validateInputForms() {
    // An unmodified form counts as invalid, so pressing the button without changes saves nothing.
    return subscriptionFormInput.isModified() && subscriptionFormInput.isValid();
  }
}
