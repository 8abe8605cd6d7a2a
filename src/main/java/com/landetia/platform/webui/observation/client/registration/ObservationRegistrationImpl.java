/*
 * Holds one listener with its variable and station filters, plus a flag that decides whether
 * single observations are passed on. A batch call lets the listener take over: a true result from
 * handleObservations turns single-observation delivery off, and a false one turns it back on.
 * Single observations are run through deepCopy and filterObservations with the variable names
 * before the listener sees them, while requestDone is always forwarded.
 */
package com.landetia.platform.webui.observation.client.registration;

import com.landetia.platform.webui.observation.shared.service.ObservationUtils;
import com.landetia.platform.webui.observation.shared.service.ObservationUtilsImpl;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration allows for receivers to get notifications from Observation
 * Manager.
 * 
 * The listener is called with the method receiveObservation, if the filters are matches.
 * 
 * The data received from the listener is filtered. Filter = variableNames and
 * stationNames
 */
public class ObservationRegistrationImpl implements ObservationRegistration {

    private ObservationListener listener;
    private List<String> variableNames;
    private List<String> stationNames;
    /**
     * Starts true, so single observations are delivered until a listener handles a batch;
     * afterwards it follows the result of the most recent batch.
     */
    private boolean notifyEnabled = true;

    /**
     * Gives both filters empty lists, so a registration built this way matches no station in
     * isForSource.
     */
    public ObservationRegistrationImpl() {
        setCapabilityNames(new ArrayList<String>());
        setSourceNames(new ArrayList<String>());
    }
    
    public ObservationRegistrationImpl(ObservationListener observationListener,
            List<String> variableNames, List<String> stationNames) {
        // this() runs first, and then the given lists replace the empty ones; they are stored as
        // passed, without copying, so later changes made by the caller alter the filters.
        this();
        setListener(observationListener);
        setCapabilityNames(variableNames);
        setSourceNames(stationNames);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#notifyListener(com.landetia.xml.schema.jx.observation.v3.ObservationsType)
     */
    @Override
    public void notifyListener(ObservationsType observationsType) {
        // Overwritten on every batch: a listener that returns true for one batch and false for the
        // next gets single observations again after the second.
        notifyEnabled = !getListener().handleObservations(observationsType);
    }
    
    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#notifyListener(com.landetia.xml.schema.jx.observation.v3.ObservationType)
     */
    @Override
    public void notifyListener(ObservationType observationType) {
        if (notifyEnabled) {
            ObservationUtils observationUtils = ObservationUtilsImpl.get();

            // filterObservations is applied, with the capability names, to the object returned by
            // deepCopy, and that object rather than the argument is what the listener receives.
            ObservationType observationTypeCopy = observationUtils
                    .deepCopy(observationType);
            observationUtils.filterObservations(observationTypeCopy, getCapabilityNames());
            // The station name is read from the argument, not from the filtered object.
            getListener().receiveObservation(
                    observationType.getSource().getId(), observationTypeCopy);
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#notifyListenerRequestDone()
     */
    @Override
    public void notifyListenerRequestDone() {
        // Forwarded regardless of notifyEnabled, so a listener that handles batches itself still
        // learns when the cycle ends.
        getListener().requestDone();
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#isForSource(java.lang.String)
     */
    @Override
    public boolean isForSource(String stationName) {
        // Exact string match using List.contains on the stored station names.
        return getSourceNames().contains(stationName);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#isFor(com.landetia.platform.webui.observation.client.registration.ObservationListener, java.util.List, java.util.List)
     */
    @Override
    public boolean isFor(ObservationListener observationListener,
            List<String> variables, List<String> stations) {
        // Each pair of containsAll calls tests set equality, ignoring order and duplicates:
        // capabilities [a, b] match variables [b, a, a] but not [a]. The listener is compared with
        // equals.
        return getListener().equals(observationListener)
                && getCapabilityNames().containsAll(variables)
                && variables.containsAll(getCapabilityNames())
                && getSourceNames().containsAll(stations)
                && stations.containsAll(getSourceNames());
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#getCapabilityNames()
     */
    @Override
    public List<String> getCapabilityNames() {
        return variableNames;
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#setCapabilityNames(java.util.List)
     */
    @Override
    public void setCapabilityNames(List<String> variableNames) {
        this.variableNames = variableNames;
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#getSourceNames()
     */
    @Override
    public List<String> getSourceNames() {
        return stationNames;
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistration#setSourceNames(java.util.List)
     */
    @Override
    public void setSourceNames(List<String> stationNames) {
        this.stationNames = stationNames;
    }

    protected ObservationListener getListener() {
        return listener;
    }

    /**
     * @param listener
     */
    protected void setListener(ObservationListener listener) {
        this.listener = listener;
    }

}
