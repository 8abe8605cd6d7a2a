/*
 * Organization variant of the preference controller. Its selection box lists organization codes,
 * it starts on the session user's organization, and its data service loads preferences per
 * organization.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences.organization;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceRowData;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.Arrays;

public class OrganizationPreferenceListPanelController
        extends PreferenceListPanelController {

    public OrganizationPreferenceListPanelController(TabController tabController,
            TabSelection tabSelection, SessionUserData sessionUserData) {
        super(tabController, tabSelection, sessionUserData);
    }

    @Override
    protected void setInitialSelection(SessionUserData sessionUserData) {
        // Only when the session has an organization: that code becomes the selection and a
        // one-element list. The box then shows it, disabled, until loadOrganizations delivers the
        // full list.
        if (sessionUserData.getOrganizationCode() != null) {
            preferenceData.setSelection(sessionUserData.getOrganizationCode());
            preferenceData.setSelectionList(
                    Arrays.asList(sessionUserData.getOrganizationCode()));
        }
    }

    @Override
    protected void loadSelectionList() {
        ((OrganizationPreferenceDataService) dataService).loadOrganizations();
    }

    @Override
    public String getSelectionLabel() {
        return MESSAGES.organization();
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.organizationPreferences();
    }

    @Override
    public DataService<Preference, PreferenceRowData> getDataService() {
        return new OrganizationPreferenceDataService(getPreferenceData());
    }
}
