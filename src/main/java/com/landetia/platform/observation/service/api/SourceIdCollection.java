package com.landetia.platform.observation.service.api;

import java.util.ArrayList;

/**
 * A list of source ids, as posted in a request body.
 */
public class SourceIdCollection extends ArrayList<String> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

}
