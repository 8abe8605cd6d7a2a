/*
 * Declares the registry that owns all observation subscriptions and routes data to them.
 * createRegistration and removeRegistration manage the set, the notifyListeners methods and
 * notifyListenersRequestDone fan data and end-of-cycle signals out to it, and
 * getRegistrationsForSource selects subscriptions by station. It also keeps callbacks for the
 * available sources and capabilities; after they are added through the register methods, the
 * process methods push updates to them.
 */
package com.landetia.platform.webui.observation.client.registration;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

/**
 * Manager for Registrations and corresponding calls.
 */
public interface ObservationRegistrationHandler {

    /**
     * Returns the new registration so the caller can later pass it to removeRegistration.
     */
    public abstract ObservationRegistration createRegistration(
            ObservationListener observationListener, List<String> variableNames,
            List<String> stationNames);

    public abstract void removeRegistration(
            ObservationRegistration observationRegistration);

    public abstract void processSourcesNotifications(List<SourceType> sources);

    public abstract void processCapabilitiesNotifications(
            CapabilitiesType capabilities);

    /**
     * The second argument carries the currently known value; ObservationRegistrationHandlerImpl
     * hands it to the new callback at once when it is present.
     */
    public abstract void registerCapabilitiesNotification(
            AsyncCallback<CapabilitiesType> availableCapabilitiesListener,
            CapabilitiesType availableCapabilities);

    public abstract void unregisterCapabilitiesNotification(
            AsyncCallback<CapabilitiesType> availableCapabilitiesListener);

    public abstract void registerSourcesNotification(
            AsyncCallback<List<SourceType>> sourcesListener,
            List<SourceType> sources);

    public abstract void unregisterSourcesNotification(
            AsyncCallback<List<SourceType>> sourcesListener);

    public abstract List<ObservationRegistration> getRegistrationsForSource(
            String stationName);

    public abstract void notifyListeners(ObservationType observationType);

    public abstract void notifyListeners(ObservationsType observationType);

    public abstract void notifyListenersRequestDone();

    public abstract List<ObservationRegistration> getObservationRegistrations();

}
