/*
 * Supplies the observation JSON mapper from ObservationJsonFactory when
 * ClassUtils.isAssignableFrom matches the requested type against the listed observation API
 * classes; any other type gets null.
 */
package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

public class ObservationObjectMapperProvider extends ObjectMapperProvider {

	/**
	 * The factory is fetched once, when the provider is constructed, and reused for each matching
	 * type.
	 */
	private final ObservationJsonFactory factory = ObservationJsonFactory.getInstance();
	
	@Override
	public ObjectMapper getContext(Class<?> type) {
		ObjectMapper ret = null;
		
		if (ClassUtils.isAssignableFrom(
			type,
			Observation.class,
			ObservationCollection.class,
			PostObservationResponse.class,
			PostObservationResponseCollection.class,
			Measurements.class,
			SourceIdCollection.class
		)) {
			logger.trace("Context matches the supported types. Returning ObjectMapper for Observations");
			ret = factory.getJsonMapper();
		}
		
		return ret;
	}

}
