/*
 * Builds the stations tab screen from a UiBinder layout with a header, a help button and the
 * display-name panel in the center. The constructor creates and initializes that panel itself
 * before binding, and sets the header to the edit or view text depending on allowEdit. Names are
 * fetched on demand: each time the tab controller selects this screen's own TabSelection, the
 * shared controller loads them again, which rebuilds the panel's table through its listener.
 */
package com.landetia.platform.webui.admin.ui.system.client.stations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemCss;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemResources;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class StationsPanel extends ResizeComposite
    implements SelectionHandler<TabSelection>
{
    protected static final AdminSystemMessages MESSAGES =
        GWT.create(AdminSystemMessages.class);

    protected static final AdminSystemCss CSS =
        AdminSystemResources.INSTANCE.css();

    private static final Binder BINDER = GWT.create(Binder.class);

    @UiField Label headerText;
    @UiField PushButton helpButton;

    /**
     * With provided set, the binder takes this field's object instead of making one, so it must be
     * assigned before createAndBindUi.
     */
    @UiField(provided = true)
    StationDisplayNamePanel stationsCenterPanel;

    private TabSelection tabSelection;

    interface Binder extends UiBinder<DockLayoutPanel, StationsPanel>
    {
    }

    public StationsPanel(TabController tabController, TabSelection tabSelection,
        boolean allowEdit)
    {
        CSS.ensureInjected();

        // Has to come before createAndBindUi so the binder finds an initialized panel.
        stationsCenterPanel =  GWT.create(StationDisplayNamePanel.class);
        stationsCenterPanel.intialize(allowEdit);

        initWidget(BINDER.createAndBindUi(this));

        headerText.setText(allowEdit ?
            MESSAGES.editStationNamesHeader() : MESSAGES.stationNamesHeader());
        // The debug id is built from a localized message, so it changes with the locale.
        helpButton.ensureDebugId(MESSAGES.stations() + "-helpButton");
        this.tabSelection = tabSelection;

        tabController.addSelectionHandler(this);
    }

    @UiHandler("helpButton")
    void helpButtonClick(ClickEvent event)
    {
        String helpUrl = "http://www.help.example/";
        Window.open(helpUrl, "_blank", "");
    }

    @Override
    public void onSelection(SelectionEvent<TabSelection> event)
    {
        // Compared by identity: only the exact TabSelection object given to the constructor
        // triggers a load, and each such selection fetches again.
        if (event.getSelectedItem() != null
            && event.getSelectedItem() == tabSelection)
        {
            stationsCenterPanel.getController().loadSourceNameMaps();
        }
    }
}
