package com.landetia.platform.webui.admin.ui.system.client.stations;

import java.util.Map;

/**
 * The station display names shared by the station screens: source name -> locale -> display name.
 * Null until the names are first loaded.
 */
public class StationEditorModel
{
    /**
     * One shared instance for the whole client, so every station screen reads the same names.
     */
    private static final StationEditorModel INSTANCE = new StationEditorModel();

    private Map<String, Map<String, String>> model;

    public static StationEditorModel get()
    {
        return INSTANCE;
    }

    public Map<String, Map<String, String>> getModel()
    {
        return model;
    }

    /**
     * Stores the map as given, so later changes to it are seen by every screen.
     */
    public void setModel(Map<String, Map<String, String>> model)
    {
        this.model = model;
    }
}
