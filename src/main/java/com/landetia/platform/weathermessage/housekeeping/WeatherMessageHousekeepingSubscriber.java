/*
 * Tracks whether a housekeeping run is in progress through a running flag, logging each event it
 * receives. Every status update sets the flag, and completion or an error clears it.
 * WeatherMessageServiceImpl reads the flag to refuse overlapping runs and sets it itself before
 * launching a job, so the flag covers the whole span from launch to the end of the stream.
 */
package com.landetia.platform.weathermessage.housekeeping;

import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.weathermessage.api.WeatherMessageHousekeepingStatusInfo;

import java.lang.invoke.MethodHandles;

public class WeatherMessageHousekeepingSubscriber extends HousekeepingSubscriber<WeatherMessageHousekeepingStatusInfo> {

    private boolean running;

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public void onCompleted() {
        logger.info("Housekeeping completed.");
        running = false;
    }

    @Override
    public void onError(final Throwable t) {
        logger.error(t,"Housekeeping error.");
        running = false;
    }

    @Override
    public void onNext(final WeatherMessageHousekeepingStatusInfo info) { 
    	logger.debug("Housekeeping onNext - number of rows deleted: {}.",info.getNumberOfRowsDeleted());
        this.running = true;
    }


    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
