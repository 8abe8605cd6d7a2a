package com.landetia.platform.webui.observation.cache.service;

import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;

/**
 * Interface for persisting source information.
 */
public interface ObservationSourcesInjector {

	/**
	 * Saves or updates the requested source types.
	 *
	 * @param sourceTypes source information
	 */
	public void putSources(List<SourceType> sourceTypes);

}
