/*
 * Purges old observation data on a cron schedule. Each run first removes filters created before
 * one cutoff, then deletes observations observed before a second cutoff in repeated batches. Both
 * cutoffs are whole-day offsets, each with its own day count from the housekeeping configuration,
 * taken from the same instant captured at the start of the run. The bean exists only under the
 * default or observations profile, and only when the housekeeping enabled property is present and
 * not false.
 */
package com.landetia.platform.services.application.housekeeping;

import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.observation.service.api.ObservationQueryCriteriaBuilder;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.services.application.configuration.observations.ObservationServiceConfigurationProperties;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.inject.Inject;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableConfigurationProperties(ObservationServiceConfigurationProperties.class)
@Profile({ "default", "observations" })
@ConditionalOnProperty(prefix = "vsp.services.observation.housekeeping", name = "enabled")
public class ObservationHousekeeping {

    @Inject
    private ObservationService observationService;

    @Inject
    private ObservationServiceConfigurationProperties configuration;

    @Scheduled(cron = "${vsp.services.observation.housekeeping.schedule}")
    public void observationHousekeeping() {
        // Captured once so both cutoffs count back from the same moment. For example, with 7
        // filter days and 30 observation days, both are offsets from this single value.
        Instant now = Instant.now();
        // Instant.minus with DAYS subtracts exactly 86,400 seconds per day, with no calendar or
        // time-zone adjustment. The configured value must be non-null for intValue to succeed.
        Instant deleteBefore = now.minus(configuration.getHousekeeping()
                .getHousekeepFiltersOlderThanDays().intValue(), ChronoUnit.DAYS);
        observationService.housekeepFiltersCreatedBefore(deleteBefore);
        observationHousekeeping(now);
    }

    /**
     * Deletes, batch by batch, the observations of every source observed before the cutoff.
     */
    private void observationHousekeeping(Instant now) {
        Instant observedBefore = now.minus(configuration.getHousekeeping()
                .getHousekeepObservedOlderThanDays().intValue(), ChronoUnit.DAYS);
        ObservationQueryCriteria everySource = new ObservationQueryCriteriaBuilder().build();
        // Repeats until a call reports zero or fewer deletions, so the whole backlog is cleared
        // within one scheduled run. The body is empty because the condition does the work.
        while (observationService.housekeep(everySource, observedBefore) > 0) {
            // each call deletes one batch
        }
    }
}
