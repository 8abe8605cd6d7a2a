/*
 * Shows every permission as a searchable, selectable grid row and tracks which ones are chosen for
 * a role. initialize builds one row per permission, preselects those whose code is in the given
 * list and keeps that list; updateValue, validate and isModified then read the shared
 * selectionModel over the same rowDataList. At least one selected row is required, and the outcome
 * shows or hides an inline error icon and label.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles.permissionpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelCss;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelResources;
import com.landetia.platform.webui.admin.ui.common.client.formlistpanel.MultiSelectionFormListPanel;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.table.client.data.StringDataFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission panel displays all permissions and user may choose any of
 * them. At least one permission must be selected.
 */
public class PermissionListPanel extends MultiSelectionFormListPanel<Permission, PermissionRowData> {

    interface Binder extends UiBinder<DockLayoutPanel, PermissionListPanel> {
    }

    private static final AdminUserCss css = AdminUserResources.INSTANCE.css();
    private static final DefaultListPanelCss listPanelCss = DefaultListPanelResources.INSTANCE.css();
    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    private static final Binder binder = GWT.create(Binder.class);

    @UiField
    Label headerLabel;
    /**
     * Provided fields are built in the constructor from inputErrorDisplay, so they must be
     * assigned before createAndBindUi runs.
     */
    @UiField (provided=true)
    Image errorIcon;
    @UiField (provided=true)
    Label errorLabel;
    @UiField
    Label searchLabel;
    @UiField
    TextBox searchBox;

    /**
     * Holds one row per permission in the order given to initialize; selection checks iterate this
     * full list, so rows hidden by the search filter still count.
     */
    protected List<PermissionRowData> rowDataList = new ArrayList<PermissionRowData>();
    protected InputErrorDisplay inputErrorDisplay;
    /**
     * Holds the caller's list from initialize for isModified to compare against, so isModified
     * needs initialize to have run first.
     */
    protected List<String> originalSelectedPermissionCodeList;

    public PermissionListPanel() {
        css.ensureInjected();
        listPanelCss.ensureInjected();

        // Create error display
        inputErrorDisplay = new InputErrorDisplay(MESSAGES.onePermissionNeedsToBeSelected(), false, true);
        inputErrorDisplay.hide();
        errorIcon = inputErrorDisplay.getErrorIcon();
        errorIcon.addStyleName(css.tableSelectorErrorIcon());
        errorLabel = inputErrorDisplay.getErrorMessageLabel();
        errorLabel.addStyleName(css.tableSelectorErrorLabel());

        // Create widget
        initWidget((Widget) binder.createAndBindUi(this));

        // Styled only after createAndBindUi, because non-provided UiFields are set by the binder.
        headerLabel.addStyleName(css.formInputHeaderLabel());
        headerLabel.addStyleName(css.tableSelectorHeaderLabel());

        // Labels
        searchLabel.setText(MESSAGES.search());

        // Set debugIds
        searchBox.ensureDebugId("permissions-searchBox");
    }

    @UiFactory
    DataGrid createDataGrid() {
        // UiBinder calls this for the template's DataGrid; rows are keyed by permission id through
        // KEY_PROVIDER.
        DataGrid grid = getMultiSelectionDataGrid(new PermissionColumnFactory(), PermissionRowData.KEY_PROVIDER);
        grid.ensureDebugId("permission-dataGrid");
        return grid;
    }

    /**
     * Each key-up replaces the filter string with the whole box text; the provider's filter must
     * be a StringDataFilter or the cast throws ClassCastException.
     */
    @UiHandler("searchBox")
    void searchBoxKey(KeyUpEvent event) {
        ((StringDataFilter) getDataProvider().getFilter()).setString(searchBox.getText());
    }

    /**
     * Both lists must be non-null. Selection is set per row before the rows reach the data
     * provider; e.g. codes [READ] over permissions READ and WRITE selects only the READ row.
     */
    public void initialize(List<Permission> permissionList, List<String> selectedPermissionCodeList) {
 
        // Set original data for modification check
        this.originalSelectedPermissionCodeList = selectedPermissionCodeList;

        for (Permission permission : permissionList) {
            PermissionRowData rowData = new PermissionRowData(permission);
            selectionModel.setSelected(rowData, selectedPermissionCodeList.contains(rowData.getSubject().getCode()));
            rowDataList.add(rowData);
        }

        getDataProvider().setListData(rowDataList);
    }
    
    /**
     * Clears the caller's list and refills it with selected codes in row order, so the list must
     * be mutable; READ and WRITE both selected gives [READ, WRITE].
     */
    public void updateValue(List<String> permissionCodeList) {
        
        permissionCodeList.clear();

        for (PermissionRowData rowData : rowDataList) {
            if (selectionModel.isSelected(rowData)) {
                permissionCodeList.add(rowData.getSubject().getCode());
            }
        }

    }


    public boolean validate() {
        boolean result = validateWithoutNotify();
        notifyValidationObserver(result);
        return result;
    }

    public boolean validateWithoutNotify() {

        // Returns at the first selected row; with no rows, or none selected, the error display is
        // shown and false returned.
        for (PermissionRowData rowData : rowDataList) {
            if (selectionModel.isSelected(rowData)) {
                inputErrorDisplay.hide();
                return true;
            }
        }
        inputErrorDisplay.show();
        return false;
    }

    public boolean isModified() {
        List<String> selectedPermissionCodeList = new ArrayList<String>();
        for (PermissionRowData rowData : rowDataList) {
            if (selectionModel.isSelected(rowData)) {
                selectedPermissionCodeList.add(rowData.getSubject().getCode());
            }
        }
        // Order does not matter: original [A, B] against a selection of [B, A] is unmodified,
        // while [A, B] against [A, C] fails containsAll and counts as modified.
        if (originalSelectedPermissionCodeList.size() != selectedPermissionCodeList.size()
 || !originalSelectedPermissionCodeList.containsAll(selectedPermissionCodeList)) {
            return true;
        }
        return false;
    }

}
