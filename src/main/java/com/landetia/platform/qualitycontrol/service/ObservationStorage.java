package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.observation.service.api.Observation;

import java.time.Instant;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Gives services to access the repository containing the historical observations, used for the pre-time
 * and post-time context retrieval.
 * 
 *
 */
public interface ObservationStorage {

	/**
	 * Retrieve a set of Observation of source identified by 'sourceId', within a time window.
	 * 
	 * @param	sourceId the source the observations are coming from
	 * @param	from the start of time window
	 * @param	to the end of time window
	 * @return  Set of Observation from source within the time window.
	 */
	Set<Observation> getObservations(@Nonnull String sourceId, @Nonnull Instant from, @Nonnull Instant to);
	
}
