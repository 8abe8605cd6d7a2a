/*
 * Fits the station display-name panel into the generic edit panel flow: the panel is created with
 * the edit flag and returned as the center widget, and loadData asks the shared controller to
 * fetch names from the server, which then rebuilds the panel through its listener. No form panel
 * is given, and validation and both button handlers return false; saving runs through the panel's
 * own button.
 */
package com.landetia.platform.webui.admin.ui.system.client.stations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditPanelController;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemCss;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemResources;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class StationEditPanelController extends EditPanelController
{
    protected final AdminSystemMessages MESSAGES =
        GWT.create(AdminSystemMessages.class);

    protected final AdminSystemCss CSS =
        AdminSystemResources.INSTANCE.css();

    protected StationDisplayNamePanel stationDisplayNamePanel;

    public StationEditPanelController (TabController tabController,
        TabSelection tabSelection, boolean allowEdit)
    {
        super(tabController, tabSelection, allowEdit);

        // intialize runs right after creation so allowEdit is in place before any load
        // notification builds the table. Each panel instance registers itself with the shared
        // controller, so this one is rebuilt on every later load.
        stationDisplayNamePanel = GWT.create(StationDisplayNamePanel.class);
        stationDisplayNamePanel.intialize(allowEdit);
    }

    @Override
    public String getHeaderText()
    {
        return MESSAGES.editStationNamesHeader();
    }

    @Override
    public Widget getEditCenterWidget()
    {
        return stationDisplayNamePanel;
    }

    @Override
    public FlowPanel getFormPanel()
    {
        return null;
    }

    @Override
    public boolean validateInputForms()
    {
        return false;
    }

    @Override
    public boolean onButtonOneClicked()
    {
        return false;
    }

    @Override
    public boolean onButtonTwoClicked()
    {
        return false;
    }

    @Override
    public void loadData()
    {
        stationDisplayNamePanel.getController().loadSourceNameMaps();
    }
}
