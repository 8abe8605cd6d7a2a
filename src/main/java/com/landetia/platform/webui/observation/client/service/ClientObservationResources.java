package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.source.shared.service.CapabilityLocalizationService;
import com.landetia.platform.webui.source.shared.service.SourceMessages;
import com.landetia.wx.localization.client.datavalue.ClientUnitDataValueFormatterImpl;
import com.landetia.wx.localization.shared.datavalue.GenericUnitConverter;
import com.landetia.wx.localization.shared.dto.GenericUnit;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

/**
 * Utilities for {@link ClientObservationFacade} and related classes.
 */
public class ClientObservationResources {

    /**
     * Singleton instance
     */
    private static ClientObservationResources instance;

    /**
     * Messages for sources
     */
    protected SourceMessages sourceMessages;

    /**
     * Capability's localization service
     */
    protected CapabilityLocalizationService capabilityLocalizationService;

    /**
     * Supplies singleton instance
     * 
     * @return instance
     */
    public static synchronized ClientObservationResources get() {
        // Created lazily on the first call unless an instance was injected before.
        if (instance == null) {
            injectInstance(new ClientObservationResources());
        }

        return instance;
    }

    /**
     * Injects the singleton instance.
     * 
     * @param aInstance ClientObservationResources -instance to be injected.
     */
    public static void injectInstance(ClientObservationResources aInstance) {
        // Replaces the singleton with no check, so a later get returns the injected object.
        instance = aInstance;
    }

    /**
     * Protected constructor for inheritance.
     */
    protected ClientObservationResources() {
        // Prevent multiple instances generated
    }

    /**
     * Checks if observation is usable, i.e. it has a source with an id and at least one data value.
     * 
     * @param aObservationType Object under test.
     * @return true if observation is usable otherwise false.
     */
    public boolean isValid(ObservationType aObservationType) {
        // Calls getDataValues on the observation without a null check, and a null observation
        // throws.
        return aObservationType.getSource() != null && aObservationType.getSource().getId() != null && !aObservationType.getDataValues().isEmpty();
    }

    /**
     * Supplies CapabilityLocalizationService instance.
     * 
     * @return capability localization service
     */
    public CapabilityLocalizationService getCapabilityLocalizationService() {
        // Built once and cached; later calls return the same service.
        if (capabilityLocalizationService == null) {
            // Identity unit (factor 1.0, offset 0.0) in metres, so values are not rescaled.
            GenericUnitConverter unitConverter =
                    new GenericUnitConverter(new GenericUnit(1.0, 0.0, getSourceMessages().unitPostfixMETRES()));
            ClientUnitDataValueFormatterImpl dataValueFormatter =
                    new ClientUnitDataValueFormatterImpl(getSourceMessages().unitPostfixMETRES(), -2,
                            unitConverter, false);

            capabilityLocalizationService = CapabilityLocalizationService.getInstance(getSourceMessages(), dataValueFormatter);
        }

        return capabilityLocalizationService;
    }

    /**
     * Supplies source messages.
     * 
     * @return Instance of source messages.
     */
    public SourceMessages getSourceMessages() {
        if (sourceMessages == null) {
            // GWT.create supplies the generated message implementation; cached after the first
            // call.
            sourceMessages = (SourceMessages) GWT.create(SourceMessages.class);
        }

        return sourceMessages;
    }
}
