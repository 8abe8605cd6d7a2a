/*
 * Checks which secondary tabs the Identity and System tab lists return for sessions holding given
 * permission strings, without starting Spring or a browser. Before any test runs, GWT.create for
 * StringBundle types is answered on the server with I18NMessagesImpl, because building the tab
 * lists needs their texts. user() creates a SessionUserData with a unique name and the given
 * permissions.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gwt.core.server.ServerGwtBridge;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.identity.client.tabs.IdentityTabs;
import com.landetia.platform.webui.admin.ui.system.client.tabs.SystemTabs;
import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.server.I18NMessagesImpl;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Which admin tabs a session's permissions give; a primary tab is shown only when its list is not
 * empty.
 */
class AdminTabPermissionsTest {

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void textsOutsideTheBrowser() {
        // GWT.create outside the browser: text bundles answer their default texts
        ServerGwtBridge.getInstance().register(StringBundle.class, new ServerGwtBridge.ClassInstantiator() {
            @Override
            public <T> T create(Class<?> type, ServerGwtBridge.Properties properties) {
                // The unchecked cast lets the generic instantiator return a bundle of the
                // requested interface type.
                return new I18NMessagesImpl<>((Class<T>) type).get();
            }
        });
    }

    private static List<String> tabIds(List<TabSelection> tabs) {
        return tabs.stream().map(TabSelection::getTabId).collect(Collectors.toList());
    }

    private static SessionUserData user(String... permissions) {
        // The user name is made unique with nanoTime.
        SessionUserData user = new SessionUserData("u" + System.nanoTime(), 0L, "s", "h");
        user.setPermissions(Arrays.asList(permissions));
        return user;
    }

    @Test
    void rootAdminSeesAllTabsAndInstanceReadOnlyTheList() {
        // With the three ADMIN permissions, all three identity tabs and both system tabs appear,
        // in this order.
        SessionUserData admin = user("IDENTITY:ADMIN", "SYSTEM:ADMIN", "LOGGED_IN_USER:ADMIN");
        assertEquals(Arrays.asList("admin-identity-tab", "admin-password-config-tab", "admin-identity-config-tab"),
                tabIds(IdentityTabs.getSecondaryTabList(admin)));
        assertEquals(Arrays.asList("admin-system-properties-tab", "admin-logged-in-users-tab"),
                tabIds(SystemTabs.getSecondaryTabList(admin)));

        // read on one organization's identities: the list, but not the configurations
        SessionUserData orgReader = user("identity:read:$$org1");
        assertEquals(Arrays.asList("admin-identity-tab"), tabIds(IdentityTabs.getSecondaryTabList(orgReader)));
        // An empty list here means no system tab at all.
        assertEquals(Arrays.asList(), tabIds(SystemTabs.getSecondaryTabList(orgReader)));
    }
}
