/*
 * Drives the add/edit dialog for a single identity: it builds an IdentityFormInput form, checks
 * it, copies its values into subject and saves through the base controller. isEdit picks the title
 * and whether the form is pre-filled from subject. getInputFormPanels must run before
 * validateInputForms or onButtonOneClicked, since formInput is only created there. dataService
 * must be an IdentityDataService, because it is cast to one and passed to the form for server
 * checks.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Identity Edit dialog controller
 * 
 * 
 */
public class IdentityEditDialogController extends EditDialogController<Identity, IdentityRowData> {

    private static final AdminIdentityMessages MESSAGES = GWT.create(AdminIdentityMessages.class);

    private IdentityFormInput formInput;

    /* 
     * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController#getNewSubject()
     */
    @Override
    protected Identity getNewSubject() {
        // Add mode starts from an empty Identity, which the form later fills in.
        return new Identity();
    }
    
    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DialogControl
     * ler#getDialogTitle()
     */
    @Override
    public String getDialogTitle() {
        return isEdit ? MESSAGES.editIdentity() : MESSAGES.addIdentity();
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DialogControl
     * ler#getDialogCenterHeaderText()
     */
    @Override
    public String getDialogCenterHeaderText() {
        return MESSAGES.identity();
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DialogControl
     * ler#getInputFormPanels()
     */
    @Override
    public List<FlowPanel> getInputFormPanels() {
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(createFormPanel());
        return inputFormPanelList;
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogContr
     * oller#validateInputForms()
     */
    @Override
    public boolean validateInputForms() {
        // Requires both valid and modified input, so an edit dialog saved with no changes returns
        // false and sends nothing to the server.
        return formInput.isValid() && formInput.isModified();
    }
    
    /**
     * Create edit via ui elements and initialize them.
     * 
     * @return editor ui entry elements
     */
    private FlowPanel createFormPanel() {
        // Each call replaces formInput with a new form, so only the most recently built panel is
        // read on validate and save.
        formInput = new IdentityFormInput((IdentityDataService) dataService, isEdit);

        // Initialize inputs with current values in edit mode
        if (isEdit) {
            // Only edit mode pre-fills the inputs from subject; add mode shows blank inputs.
            formInput.initialize(subject);
        }
        // Registers this controller to receive the form's validation state changes.
        formInput.setValidationObserver(this);
        
        return formInput.getPanel();
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DialogControl
     * ler#onButtonOneClicked()
     */
    @Override
    public boolean onButtonOneClicked() {
        // Save data
        if (validateInputForms()) {
            // Form values must be copied into subject before saveSubject runs, or the old values
            // would be saved.
            formInput.updateValue(subject);
            saveSubject();
            return true;
        }
        // Invalid or unchanged input returns false and nothing is saved.
        return false;
    }
}
