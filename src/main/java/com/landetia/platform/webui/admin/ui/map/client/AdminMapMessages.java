/*
 * Declares the texts shown by the Map tab's layer and map view context lists, dialogs, forms and
 * error messages. Each method returns one text, and its @Default annotation holds the English
 * wording.
 */
package com.landetia.platform.webui.admin.ui.map.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * Texts of the Map tabs.
 */
@StringBundleOptions(adminOnly = true)
public interface AdminMapMessages extends StringBundle {

    @Default("Map")
    String map();

    @Default("Map View Contexts")
    String mapViewContexts();

    @Default("Map view context")
    String mapViewContext();

    @Default("Add new map view context")
    String addNewMapViewContext();

    @Default("Add map view context")
    String addMapViewContext();

    @Default("Edit map view context")
    String editMapViewContext();

    @Default("Delete map view context")
    String deleteMapViewContext();

    @Default("Layers")
    String layers();

    @Default("Layer")
    String layer();

    @Default("Add new layer")
    String addNewLayer();

    @Default("Add layer")
    String addLayer();

    @Default("Edit layer")
    String editLayer();

    @Default("Delete layer")
    String deleteLayer();

    @Default("Name")
    String name();

    @Default("Title")
    String title();

    @Default("Server URL")
    String serverUrl();

    /**
     * Shown in the layers column of the map view context list when a context has no layers.
     */
    @Default("None")
    String none();

    /**
     * Used by both forms when the title or name is blank after trimming, and as the message of the
     * layers multi-select.
     */
    @Default("Value required")
    String valueRequired();

    /**
     * The {0} placeholder marks where maxLength goes. Callers pass the limit as text, such as
     * "255" or "1000", matching the maximum of their StringLengthValidator.
     */
    @Default("Text cannot have more than {0} characters")
    String textCannotHaveMoreThanCharacters(final String maxLength);

    @Default("Error loading map view contexts")
    String errorLoadingMapViewContexts();

    @Default("Error saving map view context")
    String errorSavingMapViewContext();

    @Default("Error deleting map view context")
    String errorDeletingMapViewContext();

    @Default("Error loading layers")
    String errorLoadingLayers();

    @Default("Error saving layer")
    String errorSavingLayer();

    @Default("Error deleting layer")
    String errorDeletingLayer();
}
