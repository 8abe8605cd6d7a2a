package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewContext and related data.
 */
public class ViewContextData {

    /** All available map view contexts. */
    List<MapViewContext> mapViewContextList = new ArrayList<>();

    /**
     * @return List of all available map view contexts.
     */
    public List<MapViewContext> getMapViewContextList() {

        // Returns the live list, not a copy; it may be null if a null list was set.
        return mapViewContextList;
    }

    /**
     * @param mapViewContextList List of all available map view contexts.
     */
    public void setMapViewContextList(List<MapViewContext> mapViewContextList) {

        this.mapViewContextList = mapViewContextList;
    }

    /**
     * Look up map view context name by id.
     *
     * @param mapViewContextId Map view context id.
     * @return Map view context name or Id as String if not found.
     */
    public String lookupMapViewContextName(Long mapViewContextId) {

        // A null list is tolerated and every lookup falls back to the id text.
        if (mapViewContextList != null) {
            for (MapViewContext mapViewContext : mapViewContextList) {
                // The id must not be null: it is dereferenced here and again in the fallback.
                if (mapViewContextId.equals(mapViewContext.getId())) {
                    return mapViewContext.getName();
                }
            }
        }

        // When the id matches no context, the raw id is shown instead of a name.
        return mapViewContextId.toString();
    }
}
