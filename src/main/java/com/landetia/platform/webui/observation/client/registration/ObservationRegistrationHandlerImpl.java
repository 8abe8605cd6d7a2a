/*
 * Keeps the live list of observation registrations plus two callback lists, one for available
 * sources and one for available capabilities, and fans incoming data out to them. A batch goes to
 * every registration, while a single observation goes only to registrations whose station list
 * holds the observation's source id. The end-of-request signal is spread over several scheduler
 * runs, reaching LISTENER_INCREMENT registrations per run. Source and capability updates are
 * pushed to every registered callback in the order the callbacks were added. All state lives in
 * three ArrayLists held by this instance.
 */
package com.landetia.platform.webui.observation.client.registration;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.wx.common.client.time.WxScheduler;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handler for coordinating listeners Also for managing notifications for sets.
 */
public class ObservationRegistrationHandlerImpl implements ObservationRegistrationHandler {

    /**
     * getObservationRegistrations returns this list itself, not a copy, so callers that change the
     * returned list change the handler's registrations; addEventRegistration and
     * removeRegistration rely on that.
     */
    private List<ObservationRegistration> observationRegistrations = new ArrayList<ObservationRegistration>();
    /**
     * Callbacks told about available sources, filled by registerSourcesNotification; it may hold
     * the same callback more than once, since add does not check for duplicates.
     */
    private List<AsyncCallback<List<SourceType>>> availableStationsListeners;
    private List<AsyncCallback<CapabilitiesType>> availableParametersListeners = new ArrayList<AsyncCallback<CapabilitiesType>>();

    /**
     * Upper bound on how many registrations receive requestDone in one scheduler run of
     * notifyListenersRequestDone.
     */
    protected static final int LISTENER_INCREMENT = 5;

    public ObservationRegistrationHandlerImpl() {
        availableStationsListeners = new ArrayList<AsyncCallback<List<SourceType>>>();
    }

    /*
     * (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.
     * ObservationRegistrationHandler#createRegistration(com.landetia.platform.
     * webui.observation.client.registration.ObservationListener,
     * java.util.List, java.util.List)
     */
    @Override
    public ObservationRegistration createRegistration(
            ObservationListener observationListener, List<String> variableNames,
            List<String> stationNames) {
        ObservationRegistration observationRegistration = new ObservationRegistrationImpl(
                observationListener, variableNames, stationNames);
        // Added before returning, so the registration already receives any notification issued
        // after this call.
        addEventRegistration(observationRegistration);

        return observationRegistration;
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#processSourcesNotifications(java.util.List)
     */
    @Override
    public void processSourcesNotifications(List<SourceType> stationTypes) {
        // Every callback is told, in registration order, and each receives the same list object; a
        // null list is passed on as is.
        for (AsyncCallback<List<SourceType>> callback : availableStationsListeners) {
            callback.onSuccess(stationTypes);
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#processCapabilitiesNotifications(com.landetia.xml.schema.jx.common.v3.CapabilitiesType)
     */
    @Override
    public void processCapabilitiesNotifications(CapabilitiesType types) {
        for (AsyncCallback<CapabilitiesType> callback : availableParametersListeners) {
            callback.onSuccess(types);
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#registerCapabilitiesNotification(com.google.gwt.user.client.rpc.AsyncCallback, com.landetia.xml.schema.jx.common.v3.CapabilitiesType)
     */
    @Override
    public void registerCapabilitiesNotification(
            AsyncCallback<CapabilitiesType> availableCapabilitiesListener,
            CapabilitiesType availableCapabilities) {
        // The current capabilities are delivered right away when known, and only then is the
        // callback added, so it hears the current state once and then every later
        // processCapabilitiesNotifications call.
        if (availableCapabilities != null) {
            availableCapabilitiesListener.onSuccess(availableCapabilities);
        }
        addParametersListener(availableCapabilitiesListener);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#unregisterCapabilitiesNotification(com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void unregisterCapabilitiesNotification(
            AsyncCallback<CapabilitiesType> availableCapabilitiesListener) {
        // List.remove drops only the first occurrence, so a callback registered twice keeps
        // receiving updates until it is removed twice; an unknown callback is ignored.
        availableParametersListeners.remove(availableCapabilitiesListener);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#registerSourcesNotification(com.google.gwt.user.client.rpc.AsyncCallback, java.util.List)
     */
    @Override
    public void registerSourcesNotification(
            AsyncCallback<List<SourceType>> sourcesListener,
            List<SourceType> sources) {
        // Unlike capabilities, an empty sources list is not delivered immediately; only a
        // non-empty one is.
        if (sources != null && !sources.isEmpty()) {
            sourcesListener.onSuccess(sources);
        }
        addStationsListener(sourcesListener);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#unregisterSourcesNotification(com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void unregisterSourcesNotification(
            AsyncCallback<List<SourceType>> sourcesListener) {
        availableStationsListeners.remove(sourcesListener);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#notifyListeners(com.landetia.xml.schema.jx.observation.v3.ObservationsType)
     */
    @Override
    public void notifyListeners(ObservationsType observationsType) {
        // Each registration gets the whole batch, and what each listener returns from
        // handleObservations decides whether single observations later reach it.
        List<ObservationRegistration> eventRegistrations = getObservationRegistrations();
        if (!eventRegistrations.isEmpty()) {
            for (ObservationRegistration observationRegistration : eventRegistrations) {
                observationRegistration.notifyListener(observationsType);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#notifyListeners(com.landetia.xml.schema.jx.observation.v3.ObservationType)
     */
    @Override
    public void notifyListeners(ObservationType observationType) {
        // Single observations are routed by source id, so only registrations whose source names
        // contain this id are notified.
        String stationName = observationType.getSource().getId();
        List<ObservationRegistration> eventRegistrations = getRegistrationsForSource(stationName);
        if (!eventRegistrations.isEmpty()) {
            for (ObservationRegistration observationRegistration : eventRegistrations) {
                observationRegistration.notifyListener(observationType);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#notifyListenersRequestDone()
     */
    @Override
    public void notifyListenersRequestDone() {
        // Nothing is scheduled when there are no registrations.
        if (!getObservationRegistrations().isEmpty()) {
            // Work on a copy, since the notification is spread over several scheduler runs
            List<ObservationRegistration> eventRegistrations = new ArrayList<ObservationRegistration>(
                    getObservationRegistrations());
            // Iterating the copy also keeps registrations added or removed between runs from
            // disturbing the iterator; a registration present at call time still gets requestDone
            // even if it is removed before its turn.
            final Iterator<ObservationRegistration> eventRegistrationIterator = eventRegistrations
                    .iterator();
            WxScheduler.getScheduler().scheduleIncremental(new Scheduler.RepeatingCommand() {
                @Override
                public boolean execute() {
                    // Each run notifies at most LISTENER_INCREMENT registrations; with 12
                    // registrations and an increment of 5, the runs handle 5, 5 and 2.
                    for (int tempCurrentCount = 0; eventRegistrationIterator
                            .hasNext() && tempCurrentCount < LISTENER_INCREMENT; tempCurrentCount++) {
                        ObservationRegistration observationRegistration = eventRegistrationIterator
                                .next();
                        observationRegistration.notifyListenerRequestDone();
                    }
                    // Returning true asks the scheduler to run the command again, so the run that
                    // empties the iterator returns false and ends the sequence.
                    return eventRegistrationIterator.hasNext();
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#getRegistrationsForSource(java.lang.String)
     */
    @Override
    public List<ObservationRegistration> getRegistrationsForSource(
            String stationName) {
        // Matches are collected in registration order with isForSource into a fresh list; an empty
        // list, never null, is returned when none match.
        List<ObservationRegistration> eventListeners = new ArrayList<ObservationRegistration>();
        for (ObservationRegistration aReg : getObservationRegistrations()) {
            if (aReg.isForSource(stationName)) {
                eventListeners.add(aReg);
            }
        }
        return eventListeners;
    }

    /**
     * @param stationsListener
     */
    protected void addStationsListener(
            AsyncCallback<List<SourceType>> stationsListener) {
        availableStationsListeners.add(stationsListener);
    }

    /**
     * @param parametersListener
     */
    protected void addParametersListener(
            AsyncCallback<CapabilitiesType> parametersListener) {
        availableParametersListeners.add(parametersListener);
    }

    /**
     * @param dataEventRegistration
     */
    protected void addEventRegistration(
            ObservationRegistration dataEventRegistration) {
        // Goes through the getter, so it adds to whatever list getObservationRegistrations
        // returns.
        getObservationRegistrations().add(dataEventRegistration);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#removeRegistration(com.landetia.platform.webui.observation.client.registration.ObservationRegistration)
     */
    @Override
    public void removeRegistration(
            ObservationRegistration dataEventRegistration) {
        // List.remove matches with equals, which ObservationRegistrationImpl does not override, so
        // for those registrations the same instance returned by createRegistration must be passed.
        getObservationRegistrations().remove(dataEventRegistration);
    }

    /* (non-Javadoc)
     * @see com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler#getObservationRegistrations()
     */
    @Override
    public List<ObservationRegistration> getObservationRegistrations() {
        return observationRegistrations;
    }

}
