/*
 * Drives the identity configuration edit panel. It loads an IdentityConfig over GWT RPC, shows it
 * in an IdentityConfigFormInput and saves it back. identityConfig holds the last loaded or saved
 * configuration, and setData pushes it into the form, clears the modified flags and calls
 * onValidate(false). Button one saves only a modified and valid form; button two reverts the form
 * to the stored configuration. RPC failures show an error dialog and, when GWT has an uncaught
 * exception handler, also pass the exception to it.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identityconfig;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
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

public class IdentityConfigController extends EditPanelController {

    private static final Logger         logger          = Logger.getLogger(IdentityConfigController.class.getName());
    protected static final AdminIdentityMessages          MESSAGES        = (AdminIdentityMessages) GWT.create(AdminIdentityMessages.class);
    protected static final StatusMessages                 STATUS_MESSAGES = (StatusMessages) GWT.create(StatusMessages.class);
    /**
     * Both the RPC proxy and the form are created at field initialisation, so they already exist
     * when the constructor calls disableEdit.
     */
    protected IdentityGWTServiceAsync identityService = (IdentityGWTServiceAsync) GWT.create(IdentityGWTService.class);
    protected IdentityConfig          identityConfig  = new IdentityConfig();
    protected IdentityConfigFormInput configFormInput = GWT.create(IdentityConfigFormInput.class);

    /**
     * Without edit rights every form input is disabled before the panel is shown.
     */
    public IdentityConfigController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
        super(tabController, tabSelection, allowEdit);
        if (!allowEdit) {
            configFormInput.disableEdit();
        }
    }

    public String getHeaderText() {
        return MESSAGES.identityConfiguration();
    }

    public FlowPanel getFormPanel() {
        // The controller registers itself as the form's validation observer each time the panel is
        // requested.
        configFormInput.setValidationObserver(this);
        return configFormInput.getPanel();
    }

    public int getButtonPanelLeftMargin() {
        return 264;
    }

    /**
     * Returns true whether or not a save was started; a form that is unmodified or invalid is
     * simply not saved.
     */
    public boolean onButtonOneClicked() {
        if (validateInputForms()) {
            saveIdentityConfiguration(configFormInput.getValue());
        }
        return true;
    }

    /**
     * Discards edits by reloading the stored identityConfig into the form and clearing its
     * modified flags.
     */
    public boolean onButtonTwoClicked() {
        setData();
        return true;
    }

    public void loadData() {
        loadIdentityConfiguration();
    }
 
    /**
     * Loads identity configuration from backend with RPC call
     */
    protected void loadIdentityConfiguration() {
        identityService.readIdentityConfiguration(new AsyncCallback<GenericResponse<IdentityConfig>>() {

            @Override
            public void onSuccess(GenericResponse<IdentityConfig> response) {
                // Only an OK response replaces the stored configuration and refreshes the form;
                // otherwise the previous configuration and form contents stay in place.
                if (response.isOk()) {
                    // create a new configuration from the result
                    setIdentityConfig(response.getEntity());
                    setData();
                } else {
                    DataService.displayServerErrorDialog(MESSAGES.errorLoadingIdentityConfiguration(), response);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("IdentityService read identity configuration failure: " + caught.getMessage());
                DataService.displayServerErrorDialogMessage(MESSAGES.errorLoadingIdentityConfiguration(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }
 
    /**
     * Saves identity configuration with an RPC call
     *
     * @param identityConfig to be saved in the backend service
     */
    protected void saveIdentityConfiguration(final IdentityConfig identityConfig) {
        // The configuration is stored locally only after the server confirms the save, and the
        // submitted object itself becomes the new state; it is not read back from the server.
        identityService.saveIdentityConfiguration(identityConfig, new AsyncCallback<GenericResponse<Void>>() {

            @Override
            public void onSuccess(GenericResponse<Void> response) {
                if (response.isOk()) {
                    setIdentityConfig(identityConfig);
                    setData();
                    Messages.getInstance().triggerActionMessage(STATUS_MESSAGES.saveSucceed(), true);
                } else {
                    DataService.displayServerErrorDialog(MESSAGES.errorSavingIdentityConfiguration(), response);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("IdentityService save identity configuration failure: " + caught.getMessage());
                DataService.displayServerErrorDialogMessage(MESSAGES.errorSavingIdentityConfiguration(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }
 
     /**
      * Called after every load, save and revert, so the form always shows identityConfig as
      * unmodified afterwards.
      */
     protected void setData() {
         configFormInput.initialize(identityConfig);
         configFormInput.clearModified();
         onValidate(false);
     }

    protected void setIdentityConfig(IdentityConfig identityConfig) {
        this.identityConfig = identityConfig;
    }
 
     /**
      * @return true if all input forms are modified and valid
      */
    public boolean validateInputForms() {
         // isModified is checked first and && short-circuits, so an unmodified form is neither
         // validated nor has its error displays refreshed.
         return configFormInput.isModified() && configFormInput.validateWithoutNotify();
     }
}
