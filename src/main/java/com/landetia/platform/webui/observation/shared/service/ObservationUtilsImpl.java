package com.landetia.platform.webui.observation.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements methods for generating and filtering observation data. A default instance can be obtained using
 * {@link #get()}.
 * 
 */
public class ObservationUtilsImpl implements ObservationUtils {

    /**
     * Package-visible and replaceable through setInstance, so another implementation can be
     * swapped in.
     */
    static ObservationUtils instance;
    static final String LINE_SEPARATOR = "\n";

    /**
     * A method that returns a singleton instance of {@link ObservationUtils}.
     * 
     * @return an instance of the {@link ObservationUtils} object.
     */
    public static synchronized ObservationUtils get() {
        // Synchronized so concurrent first calls create only one default instance.
        if (instance == null) {
            setInstance(new ObservationUtilsImpl());
        }
        return instance;
    }

    /**
     * A method to modify the default instance given a new observation utils instance.
     * 
     * @param observationUtils an instance of the {@link ObservationUtils} object.
     */
    public static void setInstance(ObservationUtils observationUtils) {
        // Not synchronized, unlike get; a replacement set here is returned by later get calls.
        instance = observationUtils;
    }

    /**
     * Constructor method that can be used for extension.
     */
    protected ObservationUtilsImpl() {
        // constructor method that can be used for extension.
    }
    

    /**
     * Returns a list of source types from the given observations.
     * 
     * @param observationsType An observation type to return a list of sources from.
     * 
     * @return A list of source types from the given observation type.
     */
    @Override
    public List<SourceType> getSourceTypesFrom(ObservationsType observationsType) {

        List<SourceType> sourceTypes = new ArrayList<SourceType>();
        // Throws NullPointerException when observationsType is null; sources are returned in
        // observation order and may repeat or be null.
        for (ObservationType anObservation : observationsType.getObservation()) {

            sourceTypes.add(anObservation.getSource());
        }

        return sourceTypes;
    }
    
    /**
     * Filter an observation type by the given list of parameters.
     * 
     * @param observationType An observation type to filter.
     * 
     * @return A filtered observation type by the given variable parameters.
     */
    @Override
    public ObservationType filterObservations(ObservationType observationType,List<String> parameters) {

        List<DataValuesType> filteredDataValuesTypeList = new ArrayList<DataValuesType>();
        ObservationType result = new ObservationType();
        // The source is shared with the input observation, not copied.
        result.setSource(observationType.getSource());
        for (DataValuesType dataValuesType : observationType.getDataValues()) {

            // Each data values entry is replaced by a filtered copy; the input observation is left
            // unchanged.
            dataValuesType = filterObservations(dataValuesType,parameters);
            // Entries left with no matching values are dropped, so the result holds only
            // timestamps that still have data.
            if (!dataValuesType.getDataValue().isEmpty())
                filteredDataValuesTypeList.add(dataValuesType);
        }
        result.getDataValues().addAll(filteredDataValuesTypeList);

        return result;
    }

    /**
     * A method used to filter the parameters by a given list.
     * 
     * @param inputDataValuesType An input observation type to return filter by list parameters.
     * @param parameters filter list
     * 
     * @return A list of dataValuesType using filter parameters
     */
    protected DataValuesType filterObservations(DataValuesType inputDataValuesType,List<String> parameters) {
        List<DataValueType> dataValueTypeList = new ArrayList<DataValueType>();
        DataValuesType filteredDataValuesType = new DataValuesType();

        // Position and timestamp are carried over so the filtered entry still describes the same
        // point and time.
        filteredDataValuesType.setGeoPositionPoint(inputDataValuesType.getGeoPositionPoint());
        filteredDataValuesType.setTimestamp(inputDataValuesType.getTimestamp());

        for (DataValueType dataValueType : inputDataValuesType.getDataValue()) {

            // A value is kept when its code or its parameter name's enum name is in the list; null
            // entries are skipped. An empty list keeps nothing here.
            if (dataValueType != null && (parameters.contains(dataValueType.getCode())
                    || (dataValueType.getParameterName() != null && parameters.contains(dataValueType
                            .getParameterName().name())))) {
                dataValueTypeList.add(dataValueType);
            }
        }
        filteredDataValuesType.getDataValue().addAll(dataValueTypeList);
        return filteredDataValuesType;
    }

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
    @Override
    public ObservationType asObservationType(String source, List<DataValuesType> dataValuesTypeList) {

        ObservationType observationType = new ObservationType();
        SourceType sourceType = new SourceType();

        sourceType.setId(source);
        observationType.setSource(sourceType);
        // The given DataValuesType objects are added as they are, not copied.
        observationType.getDataValues().addAll(dataValuesTypeList);

        return observationType;
    }

    /**
     * Given an input list of observations, utility method creates a new ObservationsType and adds observations
     * parameter inputs to its observation attribute.
     * 
     * @param observations A list of observations.
     * 
     * @return A resulting observations type that add observations from the list of observations to its observation
     *         attribute.
     */
    @Override
    public ObservationsType asObservationsType(List<ObservationType> observations) {

        ObservationsType observationsType = new ObservationsType();
        // A null list yields an empty ObservationsType rather than failing.
        if (observations != null)
            observationsType.getObservation().addAll(observations);

        return observationsType;
    }

    /**
     * Given an input observation type, utility method that returns its list of data values.
     * 
     * @param observationType An observation type where you get the data values type from.
     * 
     * @return The data values list of the observation type, or an empty list if the observation type is null.
     */
    @Override
    public List<DataValuesType> asDataValuesTypeList(ObservationType observationType) {
        if (observationType != null)
            return observationType.getDataValues();

        // A fresh empty list is returned for null input, while non-null input returns the
        // observation's own live list.
        return new ArrayList<DataValuesType>();
    }

    /**
     * Given an input observation, utility method that compose and produces a string message for logging purpose that
     * can be returned upon asking.
     * 
     * @param observation An observation to construct the message for.
     * 
     * @return A constructed message string, with location and time info from the observation
     */
    @Override
    public String produceLogMessageFor(ObservationType observation) {

        StringBuilder stringBuilder = new StringBuilder();

        // Without a source id the message stays empty, even when data values are present.
        if (observation != null && observation.getSource() != null && observation.getSource().getId() != null) {

            stringBuilder.append("Source name=").append(observation.getSource().getId());
            stringBuilder.append(LINE_SEPARATOR);

            if (!observation.getDataValues().isEmpty()) {
                stringBuilder.append("Number of elements returned=").append(observation.getDataValues().size());
                stringBuilder.append(LINE_SEPARATOR);

                // Long.MAX_VALUE is the sentinel from getMinimumTimeFrom, so a smaller value means
                // a real timestamp was found.
                long timeMillis = getMinimumTimeFrom(observation);

                if (timeMillis < Long.MAX_VALUE) {
                    Date minTime = new Date(timeMillis);
                    stringBuilder.append("Minimum data range time=").append(minTime.toString());
                    stringBuilder.append(LINE_SEPARATOR);
                }

                timeMillis = getMaximumTimeFrom(observation);
                // Zero is the start value in getMaximumTimeFrom; timestamps at or before the epoch
                // are therefore never printed as the maximum.
                if (timeMillis > 0) {
                    Date maxTime = new Date(timeMillis);
                    stringBuilder.append("Maximum data range time=").append(maxTime.toString());
                    stringBuilder.append(LINE_SEPARATOR);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Given an input anObservationType, utility method that returns the smallest timestamp of its data values.
     * 
     * @param anObservationType An observation type where the minimum data range time is retrieved from.
     * 
     * @return Returns the minimum data range time of the given observation data values.
     */
    protected long getMinimumTimeFrom(ObservationType anObservationType) {

        // Starts at the largest possible time so the first timestamp always replaces it; an empty
        // list returns Long.MAX_VALUE.
        JxDateTime minTime = JxDateTimeBuilder.fromMillis(Long.MAX_VALUE);

        // Iterate through the data values to get the minimum data range time.
        for (DataValuesType dataValuesType : anObservationType.getDataValues()) {
            // Check if the time step is before the minimum time.
            if (dataValuesType.getTimestamp().compareTo(minTime) < 0) {
                minTime = dataValuesType.getTimestamp();
            }
        }

        return minTime.getMillis();
    }

    /**
     * Given an input anObservationType, utility method that returns the largest timestamp of its data values.
     * 
     * @param anObservationType An observation type where the maximum data range time is retrieved from.
     * 
     * @return Returns the maximum data range time of the given observation data values.
     */
    protected long getMaximumTimeFrom(ObservationType anObservationType) {

        // Starts at the epoch, so an empty list or only pre-epoch timestamps return 0.
        JxDateTime maxTime = JxDateTimeBuilder.fromMillis(0);

        // Iterate through the data values to get the maximum data range time.
        for (DataValuesType dataValuesType : anObservationType.getDataValues()) {
            // Check if the time step is after the maximum time.
            if (dataValuesType.getTimestamp().compareTo(maxTime) > 0) {
                maxTime = dataValuesType.getTimestamp();
            }
        }

        return maxTime.getMillis();
    }

    /**
     * Given an input list of time ranges of observations, merges into one observations time range, with start time
     * equal to the smallest range start time and end time equal to the biggest range end time.
     * 
     * @param timeRanges A list of time ranges of observations.
     * 
     * @return An observations time range, with start time equal to the smallest range start time and end time equal to
     *         the biggest range end time.
     */
    @Override
    public TimeRange<ObservationsType> asTimeBoundObservationsType(List<TimeRange<ObservationType>> timeRanges) {

        ObservationsType observationsType = new ObservationsType();

        // Null or empty input returns null, not an empty range, so callers must check the result.
        if (timeRanges != null && !timeRanges.isEmpty()) {

            JxDateTime startTime = null;
            JxDateTime endTime = null;

            // iterate through the time ranges to fetch the time range limits
            for (TimeRange<ObservationType> timeRange : timeRanges) {

                // compare starting times and update the time range accordingly
                if (startTime == null || startTime.isAfter(timeRange.getStartTime()))
                    startTime = timeRange.getStartTime();

                // compare ending times and update the time range accordingly
                if (endTime == null || endTime.isBefore(timeRange.getEndTime()))
                    endTime = timeRange.getEndTime();

                // add all observations together (duplicate data points are allowed)
                observationsType.getObservation().add(timeRange.getObject());
            }

            // Start is the earliest range start and end the latest range end; for example ranges
            // 10–20 and 15–30 give 10–30.
            return new TimeRange<ObservationsType>(startTime, endTime, observationsType);
        }

        // no time ranges have been given, return null
        return null;
    }

    /**
     * Performs a deep copy of a ObservationType.
     * 
     * @param observationType to copy.
     * 
     * @return A new ObservationType with the source id of the argument and copies of its data values.
     */
    @Override
    public ObservationType deepCopy(ObservationType observationType) {
        List<DataValuesType> dataValuesTypes = new ArrayList<DataValuesType>();
        for (DataValuesType dataValuesType : observationType.getDataValues()) {
            dataValuesTypes.add(deepCopy(dataValuesType));
        }

        // Only the source id is copied into a new SourceType; other source fields are lost, and a
        // null source throws.
        return asObservationType(observationType.getSource().getId(), dataValuesTypes);
    }

    /**
     * Performs a deep copy of a DataValuesType.
     * 
     * @param dataValuesType to copy.
     * 
     * @return A new DataValuesType with the timestamp and data values of the argument.
     */
    @Override
    public DataValuesType deepCopy(DataValuesType dataValuesType) {
        List<DataValueType> dataValueTypes = new ArrayList<DataValueType>();
        for (DataValueType dataValueType : dataValuesType.getDataValue()) {
            // Individual DataValueType objects are shared, not cloned, so only the lists and the
            // outer entry are new.
            dataValueTypes.add(dataValueType);
        }
        DataValuesType result = new DataValuesType();
        // Geo position is copied, as in filterObservations.
        result.setGeoPositionPoint(dataValuesType.getGeoPositionPoint());
        result.setTimestamp(dataValuesType.getTimestamp());
        result.getDataValue().addAll(dataValueTypes);

        return result;
    }
}
