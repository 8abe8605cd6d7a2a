/*
 * Carries the parameters of one calculated observation request: the variable and station name
 * lists plus an optional start and end time. The batchers build one per batch. The two-argument
 * constructor leaves both times null, and toString then leaves them out.
 */
package com.landetia.platform.webui.observation.client.service;

import com.landetia.jx.core.time.JxDateTime;

import java.util.List;

/**
 * Data transfer container for Calculated Observation Request
 */
public class CalculatedObservationRequest {

    /**
     * The setters keep each list by reference as passed in, so later changes the caller makes to
     * the same list also show up here.
     */
    private List<String> variableList;
    private JxDateTime startTime;
    private JxDateTime endTime;
    private List<String> stationNames;

    public CalculatedObservationRequest(List<String> aVariables, JxDateTime aStartTime, JxDateTime anEndTime, List<String> aStationNames) {
        setVariableList(aVariables);
        setStartTime(aStartTime);
        setEndTime(anEndTime);
        setStationNames(aStationNames);
    }

    /**
     * Leaves startTime and endTime null; the station-only batcher uses this form.
     */
    public CalculatedObservationRequest(List<String> aVariables, List<String> aStationNames) {
        setVariableList(aVariables);
        setStationNames(aStationNames);
    }

    public List<String> getVariableList() {
        return variableList;
    }

    public void setVariableList(List<String> variableList) {
        this.variableList = variableList;
    }

    public JxDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(JxDateTime startTime) {
        this.startTime = startTime;
    }

    public JxDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(JxDateTime endTime) {
        this.endTime = endTime;
    }

    public List<String> getStationNames() {
        return stationNames;
    }

    public void setStationNames(List<String> stationNames) {
        this.stationNames = stationNames;
    }

    @Override
    public String toString() {
        // Appends only the non-null parts, each as name=value followed by a space, in the order
        // start, end, stations, variables. For example, stations [A, B] and variables [T] with no
        // times give "ObservationRequest:::StationNames=[A, B] Variables=[T] " when the lists
        // print in that bracketed form, keeping the trailing space.
        StringBuilder tempBuff = new StringBuilder(64);

        tempBuff.append("ObservationRequest:::");

        // -----------------------------------------------------------------
        // Start time
        // =================================================================

        if (getStartTime() != null) {
            tempBuff.append("StartTime=");
            tempBuff.append(getStartTime().toString());
            tempBuff.append(" ");
        }

        // -----------------------------------------------------------------
        // End time
        // =================================================================

        if (getEndTime() != null) {
            tempBuff.append("EndTime=");
            tempBuff.append(getEndTime().toString());
            tempBuff.append(" ");
        }

        // -----------------------------------------------------------------
        // Station names
        // =================================================================

        if (getStationNames() != null) {
            tempBuff.append("StationNames=");
            tempBuff.append(getStationNames().toString());
            tempBuff.append(" ");
        }

        // -----------------------------------------------------------------
        // Variable names
        // =================================================================

        if (getVariableList() != null) {
            tempBuff.append("Variables=");
            tempBuff.append(getVariableList().toString());
            tempBuff.append(" ");
        }

        return tempBuff.toString();
    }
}
