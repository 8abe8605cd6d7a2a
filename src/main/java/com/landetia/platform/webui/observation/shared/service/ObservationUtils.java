package com.landetia.platform.webui.observation.shared.service;

import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

/**
 * Observation related utility methods.
 * 
 */
public interface ObservationUtils {

    /**
     * Given an input list of {@link DataValuesType}, utility method creates a new ObservationType and adds data
     * parameter inputs to its data values attribute.
     * 
     * @param source A string that represents a source in a source list.
     * 
     * @param dataValuesTypes A list that contains the data values for a given source.
     * 
     * @return A resulting observation type that contains the source, date-time, and data values for that source and
     *         date-time.
     */
    public ObservationType asObservationType(String source, List<DataValuesType> dataValuesTypes);

    /**
     * Given an input list of observations, utility method creates a new ObservationsType and adds observations
     * parameter inputs to its observation attribute.
     * 
     * @param observations A list of observations.
     * 
     * @return A resulting observations type that add observations from the list of observations to its observation
     *         attribute.
     */
    public ObservationsType asObservationsType(List<ObservationType> observations);

    /**
     * Given an input observation type, utility method that returns its list of data values.
     * 
     * @param observationType An observation type where you get the data values type from.
     * 
     * @return The data values list of the observation type, or an empty list if the observation type is null.
     */
    public List<DataValuesType> asDataValuesTypeList(ObservationType observationType);

    /**
     * Given an input observation, utility method that compose and produces a string message for logging purpose that
     * can be returned upon asking.
     * 
     * @param observation An observation to construct the message for.
     * 
     * @return A constructed message string, with location and time info from the observation
     */
    public String produceLogMessageFor(ObservationType observation);

    /**
     * Filter an observation type by the given list of parameters.
     * 
     * @param observationType An observation type to filter.
     * 
     * @return A filtered observation type by the given variable parameters.
     */
    public ObservationType filterObservations(ObservationType observationType, List<String> parameters);

    /**
     * Returns a list of source types from the given observations.
     * 
     * @param observationsType An observation type to return a list of sources from.
     * 
     * @return A list of source types from the given observation type.
     */
    public List<SourceType> getSourceTypesFrom(ObservationsType observationsType);

    /**
     * Given an input list of time ranges of observations, merges into one observations time range, with start time equal
     * to the smallest range start time and end time equal to the biggest range end time.
     * 
     * @param timeRanges A list of time ranges of observations.
     * 
     * @return An observations time range, with start time equal to the smallest range start time and end time equal to
     *         the biggest range end time.
     */
    public TimeRange<ObservationsType> asTimeBoundObservationsType(List<TimeRange<ObservationType>> timeRanges);

    /**
     * Performs a deep copy of a ObservationType.
     * 
     * @param observationType to copy.
     * 
     * @return A new ObservationType with the source id of the argument and copies of its data values.
     */
    public ObservationType deepCopy(ObservationType observationType);

    /**
     * Performs a deep copy of a DataValuesType.
     * 
     * @param dataValuesType to copy.
     * 
     * @return A new DataValuesType with the timestamp and data values of the argument.
     */
    public DataValuesType deepCopy(DataValuesType dataValuesType);
}
