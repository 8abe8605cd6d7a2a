/*
 * Default English texts of the status messages, one method per text, each given by its @Default
 * annotation.
 */
package com.landetia.wx.common.client.messages;

import com.landetia.wx.localization.StringBundle;

/**
 * Texts of the status messages.
 */
public interface StatusMessages extends StringBundle {

    @Default("Saved successfully")
    String saveSucceed();

    @Default("Observations")
    String observation();

    @Default("Stations")
    String station();

    @Default("Unable to get the stations from the server")
    String stationError();

    @Default("Station names")
    String stationName();

    @Default("Parameters")
    String parameter();
}
