package com.landetia.platform.webui.observation.shared.resource;

import com.landetia.jx.core.time.JxDateTime;

/**
 * Provides methods to return timestamp of a given object.
 * 
 * @param <T> The object to get the timestamp for
 * 
 */
public interface TimeProvider<T> {
    /**
     * Provides the timestamp of a given object
     * 
     * @param object The object to get the timestamp for
     * 
     * @return The value of the timestamp
     */
    public JxDateTime getTime(T object);
}
