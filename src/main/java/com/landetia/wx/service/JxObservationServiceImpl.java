package com.landetia.wx.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;
import com.landetia.xml.schema.jx.source.v1.SourceType;
import com.landetia.xml.schema.jx.source.v1.SourcesType;

import java.util.Hashtable;
import java.util.Map;

/**
 * Base class for the observation provider services. 
 *
 */
public abstract class JxObservationServiceImpl implements JxObservationService
{
	/** Logger instance for this class. */
	private static final Logger LOG = LoggerFactory.getLogger(JxObservationServiceImpl.class);
	
	// Keeps track of the last time data has been seen for each station
	protected Map<String, JxDateTime>mostRecentObservations = new Hashtable<String, JxDateTime>();
	
	/**
	 * Process new observations received from the platform. Update timestamp for last received data for each station.
	 * Note: The version of the observation types used here is the jx_observation v3 version.
	 * 
	 * @param stationName name of the station as defined in the XML
	 * @param obs the observed data that was read from several messages
	 * @return the most recent observation time known for the station, or null if none
	 */
	@Override
	public synchronized JxDateTime updateMostRecentObservation(String stationName, ObservationType obs) {
		// Keep the new most recent time
		JxDateTime mostRecentObservation = mostRecentObservations.get(stationName);
		// Update the hashtable for each data values that are part of obs
		for ( DataValuesType dataValuesType : obs.getDataValues() ) {
			// Only a strictly later timestamp replaces the kept one, so equal timestamps leave the
			// stored time unchanged and the stored time never moves backwards.
			if ( mostRecentObservation == null || mostRecentObservation.isBefore(dataValuesType.getTimestamp()) ) {
				// A new time is built from the millisecond value instead of keeping the timestamp
				// object taken from the data values.
				mostRecentObservation = JxDateTimeBuilder.fromMillis(dataValuesType.getTimestamp().getMillis());
			}
		}
		// When the station had no stored time and obs has no data values, nothing is stored and
		// null is returned.
		if ( mostRecentObservation != null ) {
			mostRecentObservations.put(stationName, mostRecentObservation);
		}
		return mostRecentObservation;
	}

	// Return the most recent time seen for data from a specific station
	@Override
	public JxDateTime getMostRecentObservationTime(String stationName, JxDateTime after) throws ObservationServiceException {
		// Check if there is a valid saved observation time
		JxDateTime mostRecentObservation = mostRecentObservations.get(stationName);
		// If no saved time, get the last observation received after the given time
		if ( mostRecentObservation == null ) {
			// Only reached when nothing is stored for the station yet, so the fallback fetch
			// happens until a first time is recorded.
			ObservationType obs = getLastReceivedObservation(stationName, after);
			if ( obs != null && obs.getDataValues() != null ) {
				// Process the received data and get the most recent time
				mostRecentObservation = updateMostRecentObservation(stationName, obs);
				// Subtract 2ms from the fetched time
				if ( mostRecentObservation != null ) {
					// The stored time stays exact; only the returned value is moved 2ms earlier,
					// e.g. a stored time of 10:00:00.500 is returned as 10:00:00.498.
					mostRecentObservation = mostRecentObservation.minusMillis(2);
				}
			}
		}
		// A stored time is returned as is, without the 2ms shift and regardless of the after
		// argument.
		return mostRecentObservation;
	}
		
	/**
	 * Rewrites each observation's source id in place: a matching id from the source tree, else
	 * sourceTypeId for every unmatched observation.
	 */
	protected void processReceivedObservations(String sourceTypeId, SourceType sourceTypeV1, ObservationsType obss) {
		for (ObservationType obs : obss.getObservation()) {
			SourceType sub = null;
			// obs.getSource() must not be null here; only its id is checked.
			if (sourceTypeV1!=null && sourceTypeV1.getSources()!=null && obs.getSource().getId()!=null) {
				sub = findInSourceTypeV1List(obs.getSource().getId(),sourceTypeV1.getSources() );
			}
			if (sub != null) {
				obs.getSource().setId(sub.getId());
			} else {
				obs.getSource().setId(sourceTypeId);
			}
		}
		// Logs after the ids have been rewritten, so the log shows the final ids.
		logObservationsIfNeeded(obss);
	}
	
	protected void logObservationsIfNeeded(ObservationsType obss) {
		// Write the values retrieved so far (usefull for debug)
		if ( LOG.isDebugEnabled()) {
			String sep = "\n";
			StringBuilder sb = new StringBuilder();
			for ( ObservationType sobs : obss.getObservation() ) {
				sb.append(sobs.getSource().getId());
				sb.append(sep);
				for ( DataValuesType v : sobs.getDataValues() ) {
					sb.append(' ');
					sb.append(v.getTimestamp());
					sb.append(" nb values: ");
					sb.append(v.getDataValue().size());
					sb.append(sep);
					// Individual parameter values are added only at trace level; debug alone shows
					// timestamps and value counts.
					if ( LOG.isTraceEnabled() ) {
						for ( DataValueType d : v.getDataValue() ) {
							sb.append(' ');sb.append(d.getParameterName().value());sb.append(' ');sb.append(d.getValue());sb.append(sep);
						}
					}
				}
			}
			LOG.debug(sb.toString());
		}
		
	}

	/**
	 * Depth-first search: a source is checked before its children, and the first match in list
	 * order wins.
	 */
	protected SourceType findInSourceTypeV1List(String id, SourcesType sourcesType, boolean strictIdMatch) {
		for (SourceType source : sourcesType.getSource()) {
			if (compareSourceIds(source.getId(), id, strictIdMatch)) {
				return source; 
			} else {
				 if (source.getSources() != null) {
					SourceType sub = findInSourceTypeV1List(id, source.getSources(), strictIdMatch);
					if (sub != null) {
						return sub;
					}
				}
				
			}
		}
		return null;
	}
	
	// Looks for a strict id match first, then for a match on the last part of the id
	protected SourceType findInSourceTypeV1List(String id, SourcesType sourcesType) {
		// The exact pass runs over the whole tree first, so an exact match anywhere beats a suffix
		// match found earlier.
		SourceType result = findInSourceTypeV1List(id, sourcesType, true);
		if (result == null) {
			result = findInSourceTypeV1List(id, sourcesType, false);
		}
		return result;
	}

	protected boolean compareSourceIds(String id1, String id2, boolean strictIdMatch) {
		boolean idsEqual = false;
		// A loose match applies only when the stored id contains '/' and the searched one does
		// not, e.g. "a/b/X" matches "X"; endsWith also accepts "a/bX" for "X". Null ids throw
		// here.
		if (!strictIdMatch && id1.contains("/") && !id2.contains("/")) {
			idsEqual = id1.endsWith(id2);
		} else {
			idsEqual = id1.equals(id2);
		}	
		return idsEqual;
	}

}
