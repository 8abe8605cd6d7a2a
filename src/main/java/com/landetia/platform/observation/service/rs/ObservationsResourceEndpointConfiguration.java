/*
 * Holds tunable settings for the observations endpoint: the cap on source ids per latest-in-window
 * request, the default page size for time series queries, and the schedulers the endpoint copies
 * at construction.
 */
package com.landetia.platform.observation.service.rs;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.ServiceSchedulers;

public class ObservationsResourceEndpointConfiguration {
	public static final int MAX_SOURCE_ID_COUNT_DEFAULT = 200;
	private int maxSourceIdCountForGetLatestInTimeWindow;
	private ServiceSchedulers serviceSchedulers;
	private int defaultPageLimit = 200;

	private static final Logger logger = LoggerFactory.getLogger(ObservationsResourceEndpointConfiguration.class);

	public ObservationsResourceEndpointConfiguration() {
		maxSourceIdCountForGetLatestInTimeWindow = MAX_SOURCE_ID_COUNT_DEFAULT;
		serviceSchedulers = new ServiceSchedulers();
	}

	public int getMaxSourceIdCountForGetLatestInTimeWindow() {
		return maxSourceIdCountForGetLatestInTimeWindow;
	}

	/**
	 * Non-positive values are ignored with a warning and the current value is kept, so the cap
	 * stays at least 1.
	 */
	public void setMaxSourceIdCountForGetLatestInTimeWindow(int maxSourceIdCountForGetLatestInTimeWindow) {
		if (maxSourceIdCountForGetLatestInTimeWindow > 0) {
			this.maxSourceIdCountForGetLatestInTimeWindow = maxSourceIdCountForGetLatestInTimeWindow;
		} else {
			logger.warn("maxSourceIdCountForGetLatestInTimeWindow must be greater than 0, using default limit.");
		}
	}

	public ServiceSchedulers getServiceSchedulers() {
		return serviceSchedulers;
	}

	/**
	 * The endpoint reads this once in its constructor, so a replacement made afterwards does not
	 * reach an endpoint that is already built.
	 */
	public void setServiceSchedulers(ServiceSchedulers serviceSchedulers) {
		this.serviceSchedulers = serviceSchedulers;
	}

	public int getDefaultPageLimit() {
		return defaultPageLimit;
	}

	public void setDefaultPageLimit(int defaultPageLimit) {
		this.defaultPageLimit = defaultPageLimit;
	}
}
