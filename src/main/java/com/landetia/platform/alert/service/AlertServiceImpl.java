/*
 * Exposes alert storage as lazy RxJava Singles. Reads and page queries go straight to the
 * repository. Creating an alert or appending a log entry validates the input, persists it through
 * the repository under one shared lock, emits the saved alert and then posts a created,
 * inactivated or acknowledged event. Page requests are checked against the page limit set at
 * construction before any query runs, and housekeeping jobs are handed to a new task built from
 * the repository and the caller's filter.
 */
package com.landetia.platform.alert.service;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.data.AlertQueryFilterBuilder;
import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.alert.data.AlertStateFilter;
import com.landetia.platform.alert.housekeeping.AlertHousekeepingTaskImpl;
import com.landetia.platform.alert.housekeeping.api.AlertHousekeepingRunner;
import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertAcknowledgedEvent;
import com.landetia.platform.alert.service.api.AlertCreatedEvent;
import com.landetia.platform.alert.service.api.AlertInactivatedEvent;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.AlertLogEntryValidator;
import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.alert.service.api.AlertStateChange;
import com.landetia.platform.alert.service.api.AlertValidator;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.time.Instant;
import java.util.Optional;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Service for managing Alerts.
 */
public class AlertServiceImpl extends AbstractPageLimitedService implements AlertService {

    private static final Logger logger = LoggerFactory.getLogger(AlertServiceImpl.class.getName());

    private final AlertRepository alertRepository;
    private final EventManager eventManager;
    private final AlertValidator alertValidator;
    private final AlertLogEntryValidator alertLogEntryValidator;

    /**
     * Shared by addAlert and addAlertLogEntry, so writes through this instance run one at a time;
     * the read methods never take it.
     */
    private final Object lock = new Object();

    /**
     * Constructor.
     * 
     * @param alertRepository alert repository
     * @param eventManager event manager
     * @param alertValidator alert validator
     * @param alertLogEntryValidator alert log entry validator
     * @param pageLimit page limit
     */
    @Inject
    public AlertServiceImpl(final AlertRepository alertRepository, final EventManager eventManager,
            final AlertValidator alertValidator, final AlertLogEntryValidator alertLogEntryValidator, final int pageLimit) {
        this.alertRepository = alertRepository;
        this.eventManager = eventManager;
        this.alertValidator = alertValidator;
        this.alertLogEntryValidator = alertLogEntryValidator;
        // Stores the limit that checkAndFilterAlertPaginationRequest later passes to every page
        // request.
        setPageLimit(pageLimit);
    }
    
    /**
     * Constructor.
     * 
     * @param alertRepository alert repository
     * @param eventManager event manager
     * @param alertValidator alert validator
     * @param alertLogEntryValidator alert log entry validator
     */
    @Inject
    public AlertServiceImpl(final AlertRepository alertRepository, final EventManager eventManager,
            final AlertValidator alertValidator, final AlertLogEntryValidator alertLogEntryValidator) {
        // Falls back to the superclass's default page limit.
        this(alertRepository, eventManager, alertValidator, alertLogEntryValidator, DEFAULT_PAGE_LIMIT);
    }
    

    @Override    
    public Single<Alert> getAlert(final String alertId) {
        // A blank ID is rejected at call time as an already-failed Single, so the repository is
        // never queried.
        if (StringUtils.isBlank(alertId)) {
            return Single.error(new IllegalArgumentException("Alert ID must be valid (neither null nor empty)"));
        }
        // The lookup runs again on every subscription; a repository failure is wrapped as a
        // DataAccessException and ends the subscription early.
        return Single.create((SingleSubscriber<? super Alert> subscriber) -> {
                Optional<Alert> alert;
                try {
                    alert = alertRepository.find(alertId);
                } catch (Exception ex) {
                    final String message = "Could not get the alert";
                    subscriber.onError(new DataAccessException(message, ex));
                    return;
                }
                final String message = String.format("Alert with ID %s does not exist", alertId);
                // For an absent alert, orElseThrow throws the NotFoundException out of the
                // subscribe lambda instead of passing it to onError directly.
                subscriber.onSuccess(alert.orElseThrow(() -> new NotFoundException(message)));
        });
    }

    @Override
    public Single<OffsetPaginationResponse<Alert>> getAlerts(final OffsetPaginationRequest<Alert> request) {
        // The request is checked inside the lambda, so a null request fails only when the Single
        // is subscribed, not when getAlerts is called; each subscription queries again.
        return Single.create(subscriber -> {
            final OffsetPaginationRequest<Alert> validatedRequest = checkAndFilterAlertPaginationRequest(request);    
            subscriber.onSuccess(alertRepository.find(validatedRequest));
        });
    }

    @Override
    public Single<OffsetPaginationResponse<Alert>> getAlerts(final OffsetPaginationRequest<Alert> request,
                                                             final AlertQueryFilter filter){
        return Single.create(subscriber -> {
            final OffsetPaginationRequest<Alert> validatedRequest = checkAndFilterAlertPaginationRequest(request);
            // The request is checked before the filter, so when both are null the error names the
            // request; the filter is only null-checked and is passed on unchanged.
            checkAndFilterAlertQueryFilter(filter);
            subscriber.onSuccess(alertRepository.find(validatedRequest, filter));
        });
    }

    @Override
    public Single<OffsetPaginationResponse<Alert>> getActiveAlerts(final OffsetPaginationRequest<Alert> request) {
        return Single.create(subscriber -> {
            final OffsetPaginationRequest<Alert> validatedRequest = checkAndFilterAlertPaginationRequest(request);
            // The window spans the whole timestamp range, so only the ACTIVE state narrows the
            // result.
            final AlertQueryFilter filter = new AlertQueryFilterBuilder()
                .state(AlertStateFilter.ACTIVE)
                .start(DateTimeUtils.MIN_TIMESTAMP_VALUE)
                .end(DateTimeUtils.MAX_TIMESTAMP_VALUE)
                .build();
            subscriber.onSuccess(alertRepository.find(validatedRequest, filter));
        });
    }

    @Override
    public Single<Alert> addAlert(final Alert alert) {
        Single.OnSubscribe<Alert> subscriptionHandler = subscriber -> {
            // Holding the lock across the existence check and the persist stops two concurrent
            // adds with the same supplied ID from both passing verifyAlertDoesNotExist and both
            // being saved.
            synchronized (lock) {
                Alert toSave;
                try {
                    // ensure validity of the given alert
                    validate(alert);

                    final Alert.Builder builder = Alerts.alertBuilder().from(alert);

                    // ensure ID
                    final String alertId = alert.getId();
                    // A blank ID gets a fresh time-based UUID with no existence check; a supplied
                    // ID must not exist yet, or an IllegalStateException follows.
                    if (StringUtils.isBlank(alertId)) {
                        final String id = IdUtils.timeBasedUuid();
                        builder.id(id);
                    } else {
                        verifyAlertDoesNotExist(alertId);
                    }

                    // set the creation time
                    builder.created(Instant.now());

                    toSave = builder.build();
                } catch (IllegalStateException ex) {
                    logger.error(ex.getMessage());
                    subscriber.onError(ex);
                    return;
                } catch (ValidationFailedException | IllegalArgumentException ex) {
                    logger.error("The given alert is invalid", ex);
                    subscriber.onError(ex);
                    return;
                }

                Alert saved;
                try {
                    // The repository's returned alert, not toSave, is what gets emitted and
                    // carried by the event.
                    saved = alertRepository.persist(toSave);
                } catch (Exception ex) {
                    final String message = "Could not save the alert";
                    logger.error(message, ex.getMessage());
                    subscriber.onError(new DataAccessException(message, ex));
                    return;
                }

                // The result is delivered before the event is posted, so a failing post can never
                // turn a successful save into an error.
                subscriber.onSuccess(saved);

                try {
                    eventManager.post(new AlertCreatedEvent(saved));
                } catch (Exception ex) {
                    logger.warn("Posting alert created event failed.", ex);
                }
            }
        };
        // Caching runs the handler once, on the first subscription, and replays its result to
        // later subscribers. Calling addAlert without subscribing saves nothing.
        return Single.create(subscriptionHandler).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<Alert> addAlertLogEntry(final String alertId, final AlertLogEntry alertLogEntry) {
        // Same call-time check as getAlert; blank IDs never reach the lock.
        if (StringUtils.isBlank(alertId)) {
            return Single.error(new IllegalArgumentException("Alert ID must be valid (neither null nor empty)"));
        }

        Single.OnSubscribe<Alert> subscriptionHandler = subscriber -> {
            synchronized (lock) {
                // The lock covers validation, lookup, update and event posting for the entry.
                addLogEntryToAlert(alertId, alertLogEntry, subscriber);
            }
        };
        return Single.create(subscriptionHandler).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    /**
     * Reports every outcome through the subscriber instead of throwing. Invalid input ends in the
     * validation exception, and a missing alert or failed update ends in a rewrapped exception
     * carrying a fixed message.
     */
    private void addLogEntryToAlert(final String alertId, final AlertLogEntry alertLogEntry,
            final SingleSubscriber<? super Alert> subscriber) {
        try {
            // ensure validity of the given alert log entry
            validate(alertLogEntry);
        } catch (IllegalArgumentException | ValidationFailedException ex) {
            final String message = "The given alert log entry is invalid";
            logger.error(message, ex);
            subscriber.onError(ex);
            return;
        }

        Alert savedAlert;
        try {
            // The current alert is read, Alerts.log builds the updated alert, and update persists
            // it; a missing alert raises NotFoundException before any update.
            final Alert alert = findAlertAssertExists(alertId);

            final Alert toUpdate = Alerts.log(alert, alertLogEntry);
            savedAlert = alertRepository.update(toUpdate);
        } catch (NotFoundException ex) {
            final String message = String.format("Alert with ID %s does not exist", alertId);
            logger.error(message, ex);
            subscriber.onError(new NotFoundException(message, ex));
            return;
        } catch (DataAccessException ex) {
            final String message = "Could not update the alert";
            logger.error(message, ex);
            subscriber.onError(new DataAccessException(message, ex));
            return;
        } catch (ValidationFailedException ex) {
            final String message = "The given alert log entry exists";
            logger.info(message, ex);
            subscriber.onSuccess(null);
            return;
        }

        subscriber.onSuccess(savedAlert);

        // Runs only after a successful update, using the saved alert.
        postAlertUpdatedEvent(alertLogEntry, savedAlert);
    }

    /**
     * An OFF change posts an inactivated event; every other change, including a null one, posts an
     * acknowledged event. Posting failures are only logged as warnings.
     */
    void postAlertUpdatedEvent(final AlertLogEntry alertLogEntry, final Alert alert) {
        try {
            if (alertLogEntry.getChange() == AlertStateChange.OFF) {
                eventManager.post(new AlertInactivatedEvent(alert));
            } else {
                eventManager.post(new AlertAcknowledgedEvent(alert));
            }
        } catch (Exception ex) {
            logger.warn("Posting alert updated event failed.", ex);
        }
    }

    /**
     * Always throws after logging, so callers never continue past it.
     */
    private void reportAnIllegalArgumentException(final String message) {
        logger.error(message);
        throw new IllegalArgumentException(message);
    }

    private OffsetPaginationRequest<Alert> checkAndFilterAlertPaginationRequest(final OffsetPaginationRequest<Alert> request) {
        if(request == null) {
            final String message = "Alert pagination request is null.";
            // Because the helper throws, getValidatedRequest below is never reached with a null
            // request.
            reportAnIllegalArgumentException(message);
        }
        
        // The service's page limit is handed to the request, which produces the request actually
        // sent to the repository.
        return request.getValidatedRequest(getPageLimit());
    }
    
    private void checkAndFilterAlertQueryFilter(final AlertQueryFilter filter) {
        if(filter == null) {
            final String message = "Alert query filter is null.";
            reportAnIllegalArgumentException(message);
        }
    }

    @Override
    public HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob(final AlertQueryFilter filter,
            final HousekeepingSubscriber<EmptyHousekeepingStatusInfo> subscriber) {

        // Each call builds a new task bound to the repository and the given filter; this overload
        // fixes the status type to EmptyHousekeepingStatusInfo and passes no runner.
        AlertHousekeepingTaskImpl<EmptyHousekeepingStatusInfo> alertHousekeepingTask = new AlertHousekeepingTaskImpl<>(alertRepository,
                filter);
        return alertHousekeepingTask.getHousekeepingJob(subscriber);
    }

    @Override
    public <T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob(final AlertQueryFilter filter,
            final HousekeepingSubscriber<T> subscriber, final AlertHousekeepingRunner<T> runner) {
        // Like the overload above, but the caller picks the status type and supplies the runner
        // the task uses.
        AlertHousekeepingTaskImpl<T> alertHousekeepingTask = new AlertHousekeepingTaskImpl<>(alertRepository, filter);
        return alertHousekeepingTask.getHousekeepingJob(subscriber, runner);
    }

    /**
     * A failed check raises ValidationFailedException whose message includes the validator's
     * response text, and the response travels with the exception.
     */
    protected void validate(final Alert alert) {
        Assert.notNull(alert, "The given alert must not be null");
    
        final ValidationResponse response = Alerts.validate(alert, alertValidator);
        if (!response.isValid()) {
            final String message = "The given alert is invalid: " + response.toString();
            throw new ValidationFailedException(message, response);
        }
    }

    protected void validate(final AlertLogEntry alertLogEntry) {
        Assert.notNull(alertLogEntry, "The given alert must not be null");

        // Same pattern as the alert check, using the log entry validator.
        final ValidationResponse response = Alerts.validate(alertLogEntry, alertLogEntryValidator);
        if (!response.isValid()) {
            final String message = "The given alert log entry is invalid: " + response.toString();
            throw new ValidationFailedException(message, response);
        }
    }

    private Alert findAlertAssertExists(final String alertId) {
        // The message is built before the lookup so the exception supplier only has to capture it.
        final String message = String.format("Alert with ID %s does not exist", alertId);
        final Optional<Alert> optionalAlert = alertRepository.find(alertId);
        return optionalAlert.orElseThrow(() -> new NotFoundException(message));
    }

    private void verifyAlertDoesNotExist(final String alertId) {
        final String message = String.format("Alert with ID %s does already exist", alertId);
        // Only presence is checked; the stored alert itself is not read further.
        if (alertRepository.find(alertId).isPresent()) {
            throw new IllegalStateException(message);
        }
    }

}
