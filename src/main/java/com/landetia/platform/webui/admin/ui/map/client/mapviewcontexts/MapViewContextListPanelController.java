/*
 * Configures the map view context list panel: its texts and new instances of its column factory,
 * data service and edit dialog controller. It overrides loadData so that the layers are fetched
 * into the data service before the base class loads the contexts. The edit form's layer choices
 * depend on that order.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * The map view context list of the Map tab.
 */
public class MapViewContextListPanelController extends ListPanelController<MapViewContext, MapViewContextRowData> {

    protected static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    public MapViewContextListPanelController(TabController tabController, TabSelection tabSelection,
                                             boolean allowEdit) {
        super(tabController, tabSelection, allowEdit);
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.mapViewContexts();
    }

    @Override
    public String getNewButtonText() {
        return MESSAGES.addNewMapViewContext();
    }

    @Override
    public String getHelpUrl() {
        return "http://www.company.example/";
    }

    @Override
    public AdminColumnFactory<MapViewContext, MapViewContextRowData> getColumnFactory() {
        return new MapViewContextColumnFactory();
    }

    @Override
    public MapViewContextDataService getDataService() {
        // loadData and the edit dialog cast dataService to this type, so the panel's data service
        // must be the one returned here.
        return new MapViewContextDataService();
    }

    @Override
    public MapViewContextEditDialogController getEditDialogController() {
        return new MapViewContextEditDialogController();
    }

    @Override
    public String getDeleteDialogTitle() {
        return MESSAGES.deleteMapViewContext();
    }

    /**
     * Loads the layers first, so the edit dialog can offer them.
     */
    @Override
    public void loadData() {
        ((MapViewContextDataService) dataService).loadLayers(new Command() {
            @Override
            public void execute() {
                // Runs the base load only from the loadLayers command. If the layers fail to load,
                // the context list is not loaded either.
                MapViewContextListPanelController.super.loadData();
            }
        });
    }
}
