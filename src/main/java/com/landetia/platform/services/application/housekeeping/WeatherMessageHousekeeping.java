/*
 * Cleans up old weather message data on a cron schedule. Each run removes filters created before
 * one cutoff, then messages observed before another. Both cutoffs are subtracted in whole days
 * from one instant taken at the start of the run. The bean is active only under the default or
 * weathermessages profile, and only when the housekeeping enabled property is present and not
 * false.
 */
package com.landetia.platform.services.application.housekeeping;

import com.landetia.platform.services.application.configuration.weathermessages.WeatherMessageServiceConfigurationProperties;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteriaBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageService;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.inject.Inject;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableConfigurationProperties(WeatherMessageServiceConfigurationProperties.class)
@Profile({ "default", "weathermessages" })
@ConditionalOnProperty(prefix = "vsp.services.weathermessage.housekeeping", name = "enabled")
public class WeatherMessageHousekeeping {

    @Inject
    private WeatherMessageService weatherMessageService;

    @Inject
    private WeatherMessageServiceConfigurationProperties configuration;

    @Scheduled(cron = "${vsp.services.weathermessage.housekeeping.schedule}")
    public void weatherMessageHousekeeping() {
        // Shared by both steps so their cutoffs count from the same moment. Filters are cleared
        // before messages.
        Instant now = Instant.now();
        filterHousekeeping(now);
        messageHousekeeping(now);
    }

    private void messageHousekeeping(Instant now) {
        // A setting of 30 days gives now minus 2,592,000 seconds, because Instant treats a day as
        // exactly 86,400 seconds.
        Instant deleteBefore = now.minus(configuration.getHousekeeping()
                .getHousekeepObservedOlderThanDays().intValue(), ChronoUnit.DAYS);
        // Unlike observation housekeeping, this passes the cutoff inside the query criteria and
        // calls the service only once, without looping over batches.
        weatherMessageService.housekeep(new WeatherMessageQueryCriteriaBuilder()
                .observedBefore(deleteBefore).build());    
    }

    private void filterHousekeeping(Instant now) {
        Instant deleteBefore = now.minus(configuration.getHousekeeping()
                .getHousekeepFiltersOlderThanDays().intValue(), ChronoUnit.DAYS);
        weatherMessageService.housekeepFiltersCreatedBefore(deleteBefore);    
    }
}
