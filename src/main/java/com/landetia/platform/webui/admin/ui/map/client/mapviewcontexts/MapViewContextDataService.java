/*
 * Connects the map view context grid to the RPC service and also keeps the full layer list that
 * the edit form offers as choices. loadLayers must succeed before the context list loads, because
 * MapViewContextListPanelController runs loadData only from the command passed to loadLayers.
 * Saves and deletes update the data provider only when the server reports success, and every
 * failure opens a server error dialog.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTServiceAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface between the map view context list and the server; it also holds the layers a map view context
 * can be given.
 */
public class MapViewContextDataService extends DataService<MapViewContext, MapViewContextRowData> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * The async RPC proxy, also returned to the base class by getDataGWTServiceAsync.
     */
    private final MapViewContextGWTServiceAsync mapService = GWT.create(MapViewContextGWTService.class);

    /** All layers, loaded with loadLayers. */
    private List<Layer> layerList = new ArrayList<Layer>();

    @Override
    public void loadData() {
        // Fetches every context and replaces the grid rows with one MapViewContextRowData each.
        mapService.findAllMapViewContexts(new AsyncCallback<List<MapViewContext>>() {

            @Override
            public void onSuccess(List<MapViewContext> mapViewContextList) {
                List<MapViewContextRowData> rowDataList = new ArrayList<MapViewContextRowData>();
                for (MapViewContext mapViewContext : mapViewContextList) {
                    rowDataList.add(new MapViewContextRowData(mapViewContext));
                }
                dataProvider.setListData(rowDataList);
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorLoadingMapViewContexts(), throwable.getMessage());
                // The provider is given an empty list after a failed load.
                dataProvider.setListData(new ArrayList<MapViewContextRowData>());
            }
        });
    }

    /**
     * Loads the layers, then runs the command.
     */
    public void loadLayers(final Command successCallback) {
        mapService.findAllLayers(new AsyncCallback<List<Layer>>() {

            @Override
            public void onSuccess(List<Layer> layers) {
                // Replaces the held list with the server's list. The command below runs only after
                // that, so code it triggers sees the new layers.
                layerList = layers;
                successCallback.execute();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the command is not run, and the held layer list keeps its previous
                // value.
                displayServerErrorDialogMessage(MESSAGES.errorLoadingLayers(), throwable.getMessage());
            }
        });
    }

    /**
     * Returns the held list itself, which is empty until loadLayers succeeds.
     */
    public List<Layer> getLayerList() {
        return layerList;
    }

    @Override
    protected void saveData(MapViewContext subject, final MapViewContextRowData rowData) {
        mapService.saveOrUpdate(subject, new AsyncCallback<MapViewContext>() {

            @Override
            public void onSuccess(MapViewContext mapViewContext) {
                // The new row is built from the context the server returns, so the layers column
                // reflects what was stored.
                updateDataProviderOnSave(rowData, new MapViewContextRowData(mapViewContext));
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorSavingMapViewContext(), throwable.getMessage());
            }
        });
    }

    @Override
    protected void deleteData(final MapViewContextRowData rowData) {
        // Deletes by the id of the row's context. The row leaves the grid only in onSuccess.
        mapService.deleteMapViewContext(rowData.getSubject().getId(), new AsyncCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                dataProvider.removeData(rowData);
            }

            @Override
            public void onFailure(Throwable throwable) {
                displayServerErrorDialogMessage(MESSAGES.errorDeletingMapViewContext(), throwable.getMessage());
            }
        });
    }

    @Override
    protected Object getDataGWTServiceAsync() {
        return mapService;
    }
}
