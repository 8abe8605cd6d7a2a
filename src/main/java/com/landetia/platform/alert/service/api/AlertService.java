package com.landetia.platform.alert.service.api;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.housekeeping.api.AlertHousekeepingRunner;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;

import rx.Single;

public interface AlertService {
	/**
	 * Message texts for errors raised by implementations; ALERT_NOT_FOUND and ALERT_FOUND_ALREADY
	 * are format strings expecting the alert ID.
	 */
	String ALERT_EXISTS_ALREADY    = "Alert already exists";
	String COULD_NOT_SAVE_ALERT    = "Could not save the alert";
	String COULD_NOT_UPDATE_ALERT  = "Could not update the alert";
	String COULD_NOT_GET_ALERT     = "Could not get the alert";
	String COULD_NOT_DELETE_ALERT  = "Could not delete the alert";
	String ALERT_ID_BLANK          = "Alert ID must be valid (neither null nor empty)";
	String ALERT_NOT_FOUND         = "Alert with ID %s does not exist";
	String ALERT_FOUND_ALREADY     = "Alert with ID %s does already exist";
	String ALERT_NULL              = "The given alert must not be null";
	String ALERT_INVALID           = "The given alert is invalid";
	/**
	 * Shares its text with ALERT_NULL, so a null log entry reports the same message as a null
	 * alert.
	 */
	String ALERT_LOG_ENTRY_NULL    = "The given alert must not be null";
	String ALERT_LOG_ENTRY_INVALID = "The given alert log entry is invalid";
	String ALERT_LOG_ENTRY_EXISTS  = "The given alert log entry exists";
	String NULL_REQUEST            = "The supplied request must not be null";
	
	/**
	 * Get an alert by the ID
	 * @param alertId
	 * @return Retrieved alert
	 */
	public Single<Alert> getAlert(String alertId);
	/**
	 * Get a page of alerts using pagination request
	 * @param request pagination request
	 * @return a single instance returning paginated list of alerts
	 */
	public Single<OffsetPaginationResponse<Alert>> getAlerts(OffsetPaginationRequest<Alert> request);
	/**
	 * Like getAlerts(request) but limits the page to alerts matching the filter.
	 */
	public Single<OffsetPaginationResponse<Alert>> getAlerts(OffsetPaginationRequest<Alert> request, AlertQueryFilter filter);
	/**
	 * Returns a page holding only active alerts.
	 */
	Single<OffsetPaginationResponse<Alert>> getActiveAlerts(OffsetPaginationRequest<Alert> request);
	/**
	 * Add an alert to the platform
	 * @param alert
	 * @return created alert having possibly database generated fields assigned
	 */
	public Single<Alert> addAlert(Alert alert);
	/**
	 * Add a log entry to the alert with the given ID
	 * @param alertId ID of the alert
	 * @param logEntry log entry to add
	 * @return the alert
	 */
	public Single<Alert> addAlertLogEntry(String alertId, AlertLogEntry logEntry);
	/**
	 * Get a housekeeping job for handling platform data
	 * @param filter to target housekeeping for only certain set of alerts
	 * @param subscriber housekeeping subscriber
	 * @return housekeeping job for purging platform data
	 */
	HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob(AlertQueryFilter filter, HousekeepingSubscriber<EmptyHousekeepingStatusInfo> subscriber );
	/**
	 * Get a housekeeping job for handling platform data
	 * @param filter to target housekeeping for only certain set of alerts
	 * @param subscriber housekeeping subscriber
	 * @param runner to run housekeeping for alert repository
	 * @return housekeeping job for purging platform data
	 */
	<T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob(AlertQueryFilter filter, HousekeepingSubscriber<T> subscriber, AlertHousekeepingRunner<T> runner );

}
