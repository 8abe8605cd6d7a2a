/*
 * Drives the add and edit dialog for an application. The dialog always shows the
 * code-and-description form; for a new application it also shows a desktop form bound to the
 * shared ApplicationData, and the code form reports validity back to this controller as its
 * observer. On confirm, valid input is copied into the subject, the desktop choices are copied
 * into ApplicationData, and the subject is saved.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;

import java.util.ArrayList;
import java.util.List;

public class ApplicationEditDialogController extends EditDialogController<Application, ApplicationRowData> {
    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    private ApplicationFormInput applicationFormInput;
    private DesktopFormInput desktopFormInput;

    @Override
    protected Application getNewSubject() {
        return new Application();
    }

    public String getDialogTitle() {
        return isEdit ? MESSAGES.editApplication() : MESSAGES.addApplication();
    }

    public String getDialogCenterHeaderText() {
        return MESSAGES.application();
    }

    public List<FlowPanel> getInputFormPanels() {
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(createApplicationPanel());

        if (!isEdit) {
            inputFormPanelList.add(createDesktopPanel());
        }

        return inputFormPanelList;
    }

    private FlowPanel createApplicationPanel() {
        // The data service must be an ApplicationDataService for this cast to succeed; building
        // the form also makes the form the service's validation handler.
        applicationFormInput = new ApplicationFormInput((ApplicationDataService) dataService, isEdit);
        if (isEdit) {
            // Existing values are loaded only when editing, so a new application starts with empty
            // fields.
            applicationFormInput.initialize(subject);
        }
        applicationFormInput.setValidationObserver(this);
        return applicationFormInput.getPanel();
    }

    private FlowPanel createDesktopPanel() {
        desktopFormInput = new DesktopFormInput(getApplicationData(), isEdit);
        FlowPanel panel = new FlowPanel();
        panel.add(desktopFormInput);
        return panel;
    }

    private ApplicationData getApplicationData() {
        return ((ApplicationDataService) dataService).getApplicationData();
    }

    public boolean onButtonOneClicked() {
        // On invalid input nothing is copied or saved, and false is returned.
        if (validateInputForms()) {
            applicationFormInput.updateValue(subject);
            if (!isEdit) {
                // The create call reads the copy-from code and the import file from
                // ApplicationData, so they are stored there before saveSubject runs.
                desktopFormInput.updateValue(getApplicationData());
            }
            saveSubject();
            return true;
        }
        return false;
    }

    public boolean validateInputForms() {
        // Requires the application form to be both modified and valid; the desktop form is not
        // checked here.
        return applicationFormInput.isModified() && applicationFormInput.isValid();
    }

    public DesktopFormInput getDesktopFormInput() {
        return desktopFormInput;
    }
}
