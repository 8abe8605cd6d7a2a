/*
 * Wraps a PermissionListPanel at a fixed 235px height inside a form panel and forwards data
 * loading, value extraction, validation, observer registration and modification checks to it
 * unchanged.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles.permissionpanel;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.webui.admin.ui.common.client.FormPanelImpl;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.List;

/**
 * Panel includes a PermissionListPanel that lists and selects all available
 * permissions.
 */
public class PermissionsPanel extends FormPanelImpl {

    private final PermissionListPanel permissionListPanel;

    public PermissionsPanel() {
        permissionListPanel = GWT.create(PermissionListPanel.class);

        permissionListPanel.setHeight("235px");
        add(permissionListPanel);
        // Runs before any rows are loaded, so validation fails and the error display is visible
        // from the start.
        permissionListPanel.validate();
    }

    /**
     * Must run before isModified, which compares against the selected code list passed here.
     */
    public void initializeData(List<Permission> permissionList, List<String> selectedPermissionCodeList) {
        permissionListPanel.initialize(permissionList, selectedPermissionCodeList);
    }

    /**
     * Replaces the contents of the passed list with the currently selected permission codes.
     */
    public void updateValue(List<String> permissionCodeList) {
        permissionListPanel.updateValue(permissionCodeList);
    }

    public boolean validateWithoutNotify() {
        return permissionListPanel.validateWithoutNotify();
    }

    public void setValidationObserver(ValidationObserver validationObserver) {
        permissionListPanel.setValidationObserver(validationObserver);
    }

    public boolean isModified() {
        return permissionListPanel.isModified();
    }
}
