/*
 * Configures the layer list panel. It supplies the header and button texts, the delete dialog
 * title, and new instances of the layer column factory, data service and edit dialog controller
 * for the shared ListPanelController to use.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * The layer list of the Map tab.
 */
public class LayerListPanelController extends ListPanelController<Layer, LayerRowData> {

    protected static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * allowEdit is passed on unchanged to the base controller.
     */
    public LayerListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
        super(tabController, tabSelection, allowEdit);
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.layers();
    }

    @Override
    public String getNewButtonText() {
        return MESSAGES.addNewLayer();
    }

    @Override
    public String getHelpUrl() {
        return "http://www.company.example/";
    }

    @Override
    public AdminColumnFactory<Layer, LayerRowData> getColumnFactory() {
        // A new factory is made on each call.
        return new LayerColumnFactory();
    }

    @Override
    public LayerDataService getDataService() {
        // Returns a new LayerDataService on each call.
        return new LayerDataService();
    }

    @Override
    public LayerEditDialogController getEditDialogController() {
        // Each call gives a new dialog controller, which holds no form until getInputFormPanels
        // runs.
        return new LayerEditDialogController();
    }

    @Override
    public String getDeleteDialogTitle() {
        return MESSAGES.deleteLayer();
    }
}
