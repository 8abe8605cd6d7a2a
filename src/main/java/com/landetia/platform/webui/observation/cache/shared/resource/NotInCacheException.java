/*
 * Checked exception signalling a cache miss; it carries no message or data.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

public class NotInCacheException extends Exception {

    private static final long serialVersionUID = 1L;

}
