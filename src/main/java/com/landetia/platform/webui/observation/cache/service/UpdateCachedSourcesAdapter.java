package com.landetia.platform.webui.observation.cache.service;

/**
 * Interface to direct the update of the currently known sources.
 */
public interface UpdateCachedSourcesAdapter {
	
	/**
	 * Update currently known sources.
	 */
	public void updateCachedSources();
}
