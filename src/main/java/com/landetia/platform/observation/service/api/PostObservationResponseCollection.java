package com.landetia.platform.observation.service.api;

import java.util.ArrayList;

/**
 * One response per observation of a posted observation collection.
 */
public class PostObservationResponseCollection extends ArrayList<PostObservationResponse> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

}
