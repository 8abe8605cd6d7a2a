/*
 * Drives the add and edit dialog for one application subscription. It supplies the title and
 * header texts, builds a single form panel from a SubscriptionFormInput, and on the first button
 * copies the form into the subject and saves it. The dataService, subject and isEdit fields come
 * from the EditDialogController superclass, and createSubscriptionPanel casts dataService to
 * SubscriptionDataService, so the dialog must be given that service. The form input is created
 * only in getInputFormPanels, so validateInputForms and onButtonOneClicked depend on that call
 * having run first.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the edit dialog of subscriptions.
 *
 */
public class SubscriptionEditDialogController extends EditDialogController<ApplicationSubscription, SubscriptionRowData> {

    /**
     * Admin messages.
     */
    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * Input data.
     */
    private SubscriptionFormInput subscriptionFormInput;

    /**
     * {@inheritDoc}
     */
    @Override
    protected ApplicationSubscription getNewSubject() {
        return new ApplicationSubscription();
    }

    /**
     * {@inheritDoc}
     */
    public String getDialogTitle() {
        // isEdit selects the edit title; when it is false, the add title is used.
        return isEdit ? MESSAGES.editApplicationSubscription() : MESSAGES.addApplicationSubscription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDialogCenterHeaderText() {
        return MESSAGES.applicationSubscription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FlowPanel> getInputFormPanels() {
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(createSubscriptionPanel());
        return inputFormPanelList;
    }

    /**
     * Create the main subscription panel for details.
     * @return The main panel.
     */
    private FlowPanel createSubscriptionPanel() {
        // A new form is built on every call and replaces the earlier one, so the field always
        // refers to the panel that was returned last.
        subscriptionFormInput = new SubscriptionFormInput((SubscriptionDataService) dataService, isEdit);
        if (isEdit) {
            // Only in edit mode does initialize receive the existing subject; in add mode the form
            // keeps the defaults its constructor set.
            subscriptionFormInput.initialize(subject);
        }
        // Registering this controller as observer lets the form report validity changes, including
        // results that arrive later from the server code check.
        subscriptionFormInput.setValidationObserver(this);
        return subscriptionFormInput.getPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onButtonOneClicked() {

        // The subject is written and saved only after validation passes; otherwise nothing is
        // copied or saved and false is returned.
        if (validateInputForms()) {
            subscriptionFormInput.updateValue(subject);
            saveSubject();
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean validateInputForms() {
        // An unmodified form counts as invalid, so pressing the button without changes saves
        // nothing; isModified is checked first and short-circuits isValid.
        return subscriptionFormInput.isModified() && subscriptionFormInput.isValid();
    }
}
