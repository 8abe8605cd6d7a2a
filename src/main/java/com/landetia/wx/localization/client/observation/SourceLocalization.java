package com.landetia.wx.localization.client.observation;

import java.util.HashMap;
import java.util.Map;

/**
 * The display names of the stations in the user's locale, as last loaded from the server.
 */
public final class SourceLocalization {

    private static final SourceLocalization INSTANCE = new SourceLocalization();

    private final Map<String, String> displayNames = new HashMap<String, String>();

    private SourceLocalization() {
    }

    public static SourceLocalization get() {
        return INSTANCE;
    }

    /**
     * Replaces the display names.
     *
     * @param stationDisplayNames display name by station name
     */
    public void update(final Map<String, String> stationDisplayNames) {
        // Clearing first drops stations missing from the new map. The entries are copied, so later
        // changes to the argument are not seen here.
        displayNames.clear();
        displayNames.putAll(stationDisplayNames);
    }
}
