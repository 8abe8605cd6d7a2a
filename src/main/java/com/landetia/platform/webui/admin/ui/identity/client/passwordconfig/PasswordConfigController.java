/*
 * Drives an edit panel for the password configuration. The constructor creates the form input and
 * locks it when editing is not allowed. loadData reads the configuration through the asynchronous
 * identity service; a successful read is stored in the passwordConfig field and pushed into the
 * form by setData. Button one validates the form and saves its current value, and a successful
 * save replaces the stored object and resets the form. Button two discards edits by reloading the
 * form from the stored object. A failure in either call shows an error dialog and is passed to
 * GWT's uncaught exception handler when one is set.
 */
package com.landetia.platform.webui.admin.ui.identity.client.passwordconfig;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTService;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTServiceAsync;
import com.landetia.wx.common.client.messages.Messages;
import com.landetia.wx.common.client.messages.StatusMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.logging.Logger;

public class PasswordConfigController extends EditPanelController {

    private static final Logger logger = Logger.getLogger(PasswordConfigController.class
            .getName());

    protected static final AdminIdentityMessages MESSAGES = GWT
            .create(AdminIdentityMessages.class);
    protected static final StatusMessages STATUS_MESSAGES = GWT
            .create(StatusMessages.class);

    private IdentityGWTServiceAsync identityService = GWT
        .create(IdentityGWTService.class);

    /**
     * Holds the last configuration that was loaded or saved, and setData reads from it, so button
     * two restores these values. It is an empty PasswordConfig until a load succeeds.
     */
    protected PasswordConfig passwordConfig = new PasswordConfig();
    protected PasswordConfigFormInput configFormInput;
    
    public PasswordConfigController( TabController tabController, TabSelection tabId, boolean allowEdit) {
            super(tabController, tabId, allowEdit);
            configFormInput = GWT.create(PasswordConfigFormInput.class);
   
        // The superclass also receives allowEdit, but the inputs themselves are disabled only
        // here, once at construction.
        if (!allowEdit) {
            configFormInput.disableEdit();
        }
    }
    
    @Override
    public String getHeaderText() {
        return MESSAGES.passwordConfiguration();
    }

    @Override
    public FlowPanel getFormPanel() {
        // The controller registers itself as the form's validation observer each time the panel is
        // requested, so the form's validate calls report back to it.
        configFormInput.setValidationObserver(this);
        return configFormInput.getPanel();
    }

    @Override
    public int getButtonPanelLeftMargin() {
        return 264;
    }

    @Override
    public boolean onButtonOneClicked() {
        // A save starts only when the form has been changed and passes its checks. The method
        // returns true whether or not a save was started.
        if (validateInputForms()) {
            savePasswordConfiguration(configFormInput.getValue());
        }
        
        return true;
    }
    
    @Override
    public boolean onButtonTwoClicked() {
        // Discards unsaved edits by refilling the form from the stored configuration.
        setData();
        return true;
    }

    @Override
    public void loadData() {
        loadPasswordConfiguration();
    }

    public void loadPasswordConfiguration() {
        identityService
                .readPasswordConfiguration(new AsyncCallback<GenericResponse<PasswordConfig>>() {
                    @Override
                    public void onSuccess(GenericResponse<PasswordConfig> response) {
                        if (response.isOk()) {
                            // The entity must be stored before setData runs, because setData reads
                            // the field rather than taking a parameter.
                            setPasswordConfig(response.getEntity());
                            setData();
                        } else {
                            DataService.displayServerErrorDialog(
                                MESSAGES.errorLoadingPasswordConfiguration(), response);
                        }
                    }

                    public void onFailure(Throwable caught) {
                        logger.finer("IdentityService read password configuration failure: "
                                + caught.getMessage());
                        DataService
                            .displayServerErrorDialogMessage(
                                MESSAGES.errorLoadingPasswordConfiguration(),
                                    new String[] { caught.getMessage() });
                        // The handler can be unset, so it is only called when present.
                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                        }
                    }
                });
    }

    public void savePasswordConfiguration(final PasswordConfig passwordConfig) {
        identityService.savePasswordConfiguration(passwordConfig, new AsyncCallback<GenericResponse<Void>>() {
            @Override
            public void onSuccess(GenericResponse<Void> response) {
                if (response.isOk()) {
                    // The response carries no entity, so the object that was sent becomes the
                    // stored configuration.
                    setPasswordConfig(passwordConfig);
                    setData();
                    Messages.getInstance().triggerActionMessage(
                        STATUS_MESSAGES.saveSucceed(), true);
                } else {
                    DataService.displayServerErrorDialog(
                        MESSAGES.errorSavingPasswordConfiguration(), response);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("IdentityService save password configuration failure: "
                        + caught.getMessage());
                DataService.displayServerErrorDialogMessage(
                        MESSAGES.errorSavingPasswordConfiguration(),
                            new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Set data to form panel and validate entry forms.
     */
    protected void setData() {
        // Order matters: the values are loaded first, and the modified flags are cleared
        // afterwards so the loaded values do not count as edits. That keeps validateInputForms
        // false until the user changes something.
        configFormInput.initialize(passwordConfig);
        configFormInput.clearModified();
        onValidate(false);
    }

    public void setPasswordConfig(PasswordConfig passwordConfig) {
        this.passwordConfig = passwordConfig;
    }

    @Override
    public boolean validateInputForms() {
        // Fails for an unchanged form, so button one does nothing until a field is edited. It
        // checks without notifying the observer.
        return configFormInput.isModified() && configFormInput.validateWithoutNotify();
    }
}
