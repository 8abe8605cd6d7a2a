package com.landetia.platform.webui.observation.shared.service;

import com.landetia.wx.localization.StringBundle;

/**
 * Interface for localizing the user interface with displayable strings in different languages.
 * 
 */
public interface ObservationMessages  extends StringBundle {
    
    /**
     * A method that displays the string given a local for the service retrieval failure.
     * 
     * @return The service retrieval failure message.
     */
    @Default("Unable to get observations from the server")
    String observationsRetrievalFailure();
}
