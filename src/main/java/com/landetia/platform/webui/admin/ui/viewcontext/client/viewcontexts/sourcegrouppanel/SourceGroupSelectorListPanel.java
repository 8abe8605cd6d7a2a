/*
 * Shows root source groups in a single-selection grid with a text search, and tracks which group
 * id is selected so it can be written into a ViewContext. initialize builds one row per root
 * group, preselects the row whose id matches the given id, and records that id as the original.
 * onSelectionChanged then keeps selectedGroupId current, isModified compares it with the original,
 * and updateValue copies it onto the session. The search box filters rows through the grid's
 * string filter on every key release.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcegrouppanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelCss;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelResources;
import com.landetia.platform.webui.admin.ui.common.client.formlistpanel.SingleSelectionFormListPanel;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextCss;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextResources;
import com.landetia.wx.table.client.data.StringDataFilter;

import java.util.ArrayList;
import java.util.List;

public class SourceGroupSelectorListPanel extends SingleSelectionFormListPanel<RootGroup, SourceGroupSelectorRowData>  {
    private final static AdminViewContextCss CSS = AdminViewContextResources.INSTANCE.css();
    private final static DefaultListPanelCss LIST_PANEL_CSS = DefaultListPanelResources.INSTANCE.css();
    private final static AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);

    interface Binder extends UiBinder<DockLayoutPanel, SourceGroupSelectorListPanel> {
    }

    private static final Binder BINDER = GWT.create(Binder.class);

    /**
     * Holds the rows handed to the data provider; initialize appends to this list and never clears
     * it.
     */
    protected final List<SourceGroupSelectorRowData> rowDataList = new ArrayList<SourceGroupSelectorRowData>();
    /**
     * An empty string means no group is selected, and deselection resets the id to it.
     */
    protected String selectedGroupId = "";
    /**
     * Holds the id passed to initialize; only isModified reads it, to detect a change.
     */
    protected String originalSelectedGroupId = "";
    
    @UiField
    Label headerLabel;

    @UiField
    Label searchLabel;

    @UiField
    TextBox searchBox;

    public SourceGroupSelectorListPanel() {
        CSS.ensureInjected();
        LIST_PANEL_CSS.ensureInjected();

        initWidget(BINDER.createAndBindUi(this));

        headerLabel.addStyleName(CSS.formInputHeaderLabel());
        searchLabel.setText(MESSAGES.search());
        searchBox.ensureDebugId("source-group-selector-searchBox");
    }
    
    /**
     * For a non-empty list, selectedId must not be null, because equals is called on it for each
     * group. An id that matches no group leaves every row unselected while selectedGroupId still
     * holds that id.
     */
    public void initialize(List<RootGroup> rootGroups, String selectedId) {
        this.selectedGroupId = selectedId;
        originalSelectedGroupId = selectedId;

        for (RootGroup rootGroup : rootGroups) {
            SourceGroupSelectorRowData rowData = new SourceGroupSelectorRowData(rootGroup);

            // Each row's selection is set explicitly, and only the row whose id matches is set to
            // true.
            selectionModel.setSelected(rowData, selectedId.equals(rowData.getSubject().getId()));

            rowDataList.add(rowData);
        }

        getDataProvider().setListData(rowDataList);
    }
    
    @UiFactory
    DataGrid<SourceGroupSelectorRowData> createDataGrid() {
        DataGrid<SourceGroupSelectorRowData> normalUserList = getSingleSelectionDataGrid(new SourceGroupSelectorColumnFactory());
        // An unbounded page size keeps every group on a single page.
        normalUserList.setPageSize(Integer.MAX_VALUE);
        normalUserList.ensureDebugId("source-group-selector-dataGrid");
        return normalUserList;
    }

    /**
     * Each key release passes the whole box text to the provider's filter, which is cast to
     * StringDataFilter.
     */
    @UiHandler("searchBox")
    void searchBoxKey(KeyUpEvent event) {
        ((StringDataFilter) (Object) adminGrid.getDataProvider().getFilter()).setString(searchBox.getText());
    }

    /**
     * Changes and returns the same session, setting its source group id to the current selection,
     * which may be empty.
     */
    public ViewContext updateValue(ViewContext session) {
        session.setSourceGroupId(selectedGroupId);
        return session;
    }
    
    /**
     * No selection rule is enforced, so an empty selection also counts as valid.
     */
    public boolean validateWithoutNotify() {
        return true;
    }

    @Override
    public void onSelectionChanged(SourceGroupSelectorRowData selectedRow, boolean isSelected) {
        if(isSelected) {
            selectedGroupId = selectedRow.getSubject().getId();
        } else {
            // Deselection clears the id to an empty string rather than null, so it stays non-null
            // for isModified and updateValue.
            selectedGroupId = "";
        }
    }

    @Override
    public boolean validate() {
        final boolean valid = validateWithoutNotify();
        notifyValidationObserver(valid);
        return valid;
    }
    
    /**
     * Example: after initializing with "g1", selecting "g2" gives true; selecting "g1" again gives
     * false.
     */
    public boolean isModified() {
        return !originalSelectedGroupId.equals(selectedGroupId);
    }

    /**
     * The grid's no-data text is reused to show a loading message.
     */
    public void setIsLoadingMessage(String input) {
        adminGrid.setNoDataText(input);
    }

    public void setLoading(boolean isLoading) {
        adminGrid.isLoading(isLoading);
    }
}
