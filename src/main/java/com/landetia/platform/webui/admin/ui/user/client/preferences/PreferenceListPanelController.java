/*
 * Abstract controller for a read-only preference tab. It owns the shared PreferenceData and starts
 * loading of both the grid rows and the selection choices. It returns null for the new-button
 * text, the edit dialog controller and the delete dialog title. Subclasses choose the initial
 * selection, how choices are fetched and which data service is used.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public abstract class PreferenceListPanelController extends
        ListPanelController<Preference, PreferenceRowData> {
    protected static final AdminUserMessages MESSAGES = GWT
            .create(AdminUserMessages.class);
    protected PreferenceData preferenceData;

    public PreferenceListPanelController(TabController tabController,
            TabSelection tabSelection, SessionUserData sessionUserData) {
        super(tabController, tabSelection);
        // Called during construction, before any subclass constructor body runs, so an override
        // sees only state set up by that point.
        setInitialSelection(sessionUserData);
    }

    protected abstract void setInitialSelection(SessionUserData sessionUserData);

    protected abstract void loadSelectionList();

    public abstract String getSelectionLabel();

    /**
     * Created lazily on first call, so every later caller shares this one instance.
     */
    public PreferenceData getPreferenceData() {
        if (preferenceData == null) {
            preferenceData = new PreferenceData();
        }
        return preferenceData;
    }

    @Override
    public void loadData() {
        // The grid for the current selection is requested first, without waiting for the choice
        // list to arrive.
        loadPreferenceData();
        loadSelectionList();
    }

    public void loadPreferenceData() {
        // Shows the loading text in the empty grid until the data service replaces the rows.
        adminGrid.setNoDataText(COMMON_MESSAGES.loadingData());
        dataService.loadData();
    }

    public String getHelpUrl() {
        return "http://www.vendor.example/";
    }

    public AdminColumnFactory<Preference, PreferenceRowData> getColumnFactory() {
        return new PreferenceColumnFactory();
    }

    public String getNewButtonText() {
        return null;
    }

    public EditDialogController<Preference, PreferenceRowData> getEditDialogController() {
        return null;
    }

    public String getDeleteDialogTitle() {
        return null;
    }

    /**
     * Casts the inherited data service; a service of any other type makes this throw
     * ClassCastException.
     */
    public PreferenceDataService getPreferenceDataService() {
        return (PreferenceDataService) dataService;
    }
}
