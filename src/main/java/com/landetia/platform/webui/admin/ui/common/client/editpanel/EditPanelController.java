package com.landetia.platform.webui.admin.ui.common.client.editpanel;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.TabSelectionHandler;
import com.landetia.wx.dialog.client.buttonpanel.ButtonClickHandler;
import com.landetia.wx.dialog.client.buttonpanel.ButtonEnableHandler;
import com.landetia.wx.forminput.client.ValidationObserver;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Controller for edit panels.
 * <p>
 */
public abstract class EditPanelController extends TabSelectionHandler implements ButtonClickHandler,
        ValidationObserver {

    /**
     * When false, the action buttons are left out of the center widget.
     */
    protected boolean allowEdit;
    protected ButtonEnableHandler buttonEnableHandler;

    /**
     * Edit is allowed by default.
     */
    public EditPanelController(TabController tabController, TabSelection tabSelection) {
        this(tabController, tabSelection, true);
    }

    public EditPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
        super(tabController, tabSelection);
        this.allowEdit = allowEdit;
    }
    
    public EditPanelController(TabSelection tabSelection, boolean allowEdit) {
        super(tabSelection);
        this.allowEdit = allowEdit;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    /**
     * Gets the widget which will be in the center of the edit panel.
     */
    public Widget getEditCenterWidget() {
        // The form always comes first and the buttons below it; either may be missing, and an
        // empty panel is still returned.
        FlowPanel formButtonPanel = new FlowPanel();
        FlowPanel formPanel = getFormPanel();
        if (formPanel != null) {
            formButtonPanel.add(formPanel);
        }
        FlowPanel buttonPanel = getButtonPanel();
        // The button panel is still built even when editing is not allowed, so the enable handler
        // is set but the buttons are never shown.
        if (allowEdit && buttonPanel != null) {
            formButtonPanel.add(buttonPanel);
        }
        return formButtonPanel;
    }

    /**
     * Method that returns the panel that contains input forms.
     * @return FlowPanel
     */
    public abstract FlowPanel getFormPanel();

    /**
     * Returns the panel that contains the action buttons.
     * @return FlowPanel
     */
    public FlowPanel getButtonPanel() {
        // The button panel becomes the enable handler so that validation can switch button one on
        // or off.
        EditButtonPanel buttonPanel = new EditButtonPanel(this, getButtonPanelLeftMargin());
        this.setButtonEnableHandler(buttonPanel);
        return buttonPanel;
    }

    public int getButtonPanelLeftMargin() {
        return 0;
    }

    /**
     * Method for setting the header text of the edit panel.
     * @return String headerText
     */
    public abstract String getHeaderText();

    @Override
    public boolean onButtonThreeClicked() {
        // By default the third button is not used.
        return false;
    }

    public ButtonEnableHandler getButtonEnableHandler() {
        return buttonEnableHandler;
    }

    public void setButtonEnableHandler(ButtonEnableHandler buttonEnableHandler) {
        this.buttonEnableHandler = buttonEnableHandler;
    }

    /**
     * Validates the values in the user input fields.
     * @return boolean: True, if validated successfully.
     */
    public abstract boolean validateInputForms();

    /**
     * Validates all the input forms in the edit panels. Calls the method that is abstract
     * and unique for the implementing controller.
     */
    @Override
    public void onValidate(boolean isValid) {
        // The isValid flag is ignored; the full form is validated again instead. Throws if no
        // enable handler was set, for example when getButtonPanel was overridden or returns null.
        getButtonEnableHandler().onEnableButtonOne(this.validateInputForms());
    }

}
