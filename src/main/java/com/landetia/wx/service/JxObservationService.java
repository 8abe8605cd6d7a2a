package com.landetia.wx.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.service.ObservationProvider;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.source.v1.SourceType;
import com.landetia.xml.schema.jx.source.v1.SourcesType;

import java.util.List;

/**
 * Observation provider over jx source descriptions; implementations report which sources changed
 * and track, per station, the latest observation time seen.
 */
public interface JxObservationService extends ObservationProvider {
	
	/**
	 * Returns the Sources that have new data since a specified absolute time. This
	 * method may be used to poll the service over the time.
	 * 
	 * @param after The earliest time for the most recent update.
	 * 
	 * @return Returns a list containing the Sources that have new data since the specified time.
	 */
	List<SourceType> findRecentlyUpdated(JxDateTime after) throws ObservationServiceException;	
	/**
	 * Returns the full source tree; nested sources are reached through each source's own sources
	 * list.
	 */
	SourcesType getAllSources() throws ObservationServiceException;
	/**
	 * Process new observations received from the platform. Update timestamp for last received data for each station.
	 * Note: The version of the observation types used here is the jx_observation v3 version.
	 * 
	 * @param stationName name of the station as defined in the XML
	 * @param obs the observed data that was read from several messages
	 * @return the most recent observation time known for the station, or null if none
	 */
	JxDateTime updateMostRecentObservation(String stationName, ObservationType obs) throws ObservationServiceException;

}
