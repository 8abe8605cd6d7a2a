/*
 * Base data service for read-only preference grids. It turns fetched Preference lists into grid
 * rows, ignores save and delete, and keeps listeners that subclasses notify when the choice list
 * behind the selection box changes. Subclasses read the current selection from the PreferenceData
 * passed in, which the panel and controller also hold.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class PreferenceDataService extends
        DataService<Preference, PreferenceRowData> {
    protected static final Logger logger = Logger
            .getLogger(PreferenceDataService.class.getName());
    protected static final AdminUserMessages MESSAGES = GWT
            .create(AdminUserMessages.class);
    /**
     * Shared holder; the selection the list box writes here decides what a subclass's loadData
     * fetches.
     */
    protected PreferenceData preferenceData;
    protected List<ListChangeHandler> handlerList = new ArrayList<ListChangeHandler>();

    public PreferenceDataService(PreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * Never returns null: a null input yields an empty list, so callers can pass a missing
     * response entity straight through to clear the grid.
     */
    protected List<PreferenceRowData> convertPreferenceListToRowData(
            List<Preference> preferenceList) {
        List<PreferenceRowData> rowDataList = new ArrayList<PreferenceRowData>();
        if (preferenceList != null) {
            for (Preference preference : preferenceList) {
                rowDataList.add(new PreferenceRowData(preference));
            }
        }
        return rowDataList;
    }

    @Override
    protected void saveData(Preference data, PreferenceRowData rowData) {
        // read-only, ignore save
    }

    @Override
    protected void deleteData(PreferenceRowData rowData) {
        // read-only, ignore delete
    }

    public void addListChangeHandler(ListChangeHandler handler) {
        handlerList.add(handler);
    }

    /**
     * Handlers run synchronously in registration order; there is no duplicate check, so a handler
     * added twice runs twice.
     */
    protected void notifyListChanged() {
        for (ListChangeHandler handler : handlerList) {
            handler.onListChange();
        }
    }

}
