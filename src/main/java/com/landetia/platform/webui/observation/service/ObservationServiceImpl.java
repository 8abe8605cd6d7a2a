/*
 * Guards the observation queries with a session check before delegating them. Each public method
 * first calls assertUserAssociatedWithSession, which asks SessionUserDataService to validate the
 * current session. Only after that does it forward the same arguments to
 * ObservationServiceInternal. If validation throws VaiUnknownAccountException, a warning is logged
 * and an ObservationServiceException wrapping it is thrown, so no observation lookup runs.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Encompasses the observation business logic.
 */
@Primary
@Component
public class ObservationServiceImpl implements ObservationService {

    private static final Logger LOG = LoggerFactory.getLogger(ObservationServiceImpl.class);

    private final SessionUserDataService sessionUserDataService;

    private final ObservationServiceInternal observationServiceInternal;

    /**
     * Constructor.
     * 
     * @param sessionUserDataService
     * @param observationServiceInternal
     */
    @Autowired
    public ObservationServiceImpl(SessionUserDataService sessionUserDataService,
            ObservationServiceInternal observationServiceInternal) {

        this.sessionUserDataService = sessionUserDataService;
        this.observationServiceInternal = observationServiceInternal;
    }

    /**
     * Called first in every query method. The order matters, because this check is what keeps
     * users not associated with the session from reaching the unchecked internal service.
     */
    protected void assertUserAssociatedWithSession() throws ObservationServiceException {

        try {
            this.sessionUserDataService.validateUserAssociatedWithSession();
        }
        catch (VaiUnknownAccountException e) {
            LOG.warn("User is not associated with a session", e);
            // The account exception is kept as the cause, so callers can still inspect it.
            throw new ObservationServiceException(e);
        }
    }

    @Override
    public TimeRange<ObservationsType> getLastReceivedObservations(List<String> sourceNames)
            throws ObservationServiceException {

        assertUserAssociatedWithSession();
        return this.observationServiceInternal.getLastReceivedObservations(sourceNames);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> sourceNames)
            throws ObservationServiceException {

        assertUserAssociatedWithSession();
        return this.observationServiceInternal.getLatestObservations(sourceNames);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> sourceNames, List<String> capabilities)
            throws ObservationServiceException {

        assertUserAssociatedWithSession();
        // The capability list is passed through unchanged; a null list means no filtering in the
        // internal service.
        return this.observationServiceInternal.getLatestObservations(sourceNames, capabilities);
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> sourceNames, JxDateTime startTime,
            JxDateTime endTime) throws ObservationServiceException {

        assertUserAssociatedWithSession();
        return this.observationServiceInternal.getObservationsByTimeRange(sourceNames, startTime, endTime);
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> sourceNames, List<String> capabilities,
            JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException {

        assertUserAssociatedWithSession();
        return this.observationServiceInternal.getObservationsByTimeRange(sourceNames, capabilities, startTime,
                endTime);
    }
}
