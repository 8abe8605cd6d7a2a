/*
 * Connects the layer grid to the map view context RPC service. loadData fetches every layer and
 * wraps each one in a LayerRowData for the data provider. saveData and deleteData send a single
 * change and update the provider only when the server reports success. Each failure opens a server
 * error dialog with the server's message.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTServiceAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface between the layer list and the server.
 */
public class LayerDataService extends DataService<Layer, LayerRowData> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * The async RPC proxy made by GWT.create. It is handed to the base class through
     * getDataGWTServiceAsync.
     */
    private final MapViewContextGWTServiceAsync mapService = GWT.create(MapViewContextGWTService.class);

    @Override
    public void loadData() {
        mapService.findAllLayers(new AsyncCallback<List<Layer>>() {

            @Override
            public void onSuccess(List<Layer> layerList) {
                List<LayerRowData> rowDataList = new ArrayList<LayerRowData>();
                for (Layer layer : layerList) {
                    rowDataList.add(new LayerRowData(layer));
                }
                // Replaces the whole grid content with one row per returned layer.
                dataProvider.setListData(rowDataList);
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorLoadingLayers(), throwable.getMessage());
                // After the error dialog, the provider is still given an empty list, so the grid
                // is set to no rows rather than left without data.
                dataProvider.setListData(new ArrayList<LayerRowData>());
            }
        });
    }

    @Override
    protected void saveData(Layer subject, final LayerRowData rowData) {
        mapService.saveOrUpdate(subject, new AsyncCallback<Layer>() {

            @Override
            public void onSuccess(Layer layer) {
                // The new row is built from the Layer the server returns, not from the edited
                // subject, so the grid shows what was stored.
                updateDataProviderOnSave(rowData, new LayerRowData(layer));
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorSavingLayer(), throwable.getMessage());
            }
        });
    }

    @Override
    protected void deleteData(final LayerRowData rowData) {
        // Deletes by the id of the row's layer. The row is removed only in onSuccess, so on
        // failure it stays in the grid.
        mapService.deleteLayer(rowData.getSubject().getId(), new AsyncCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                dataProvider.removeData(rowData);
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorDeletingLayer(), throwable.getMessage());
            }
        });
    }

    @Override
    protected Object getDataGWTServiceAsync() {
        return mapService;
    }
}
