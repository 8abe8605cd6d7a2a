/*
 * Registers three alert-migration beans, created only when vsp.services.alert-migration.enabled is
 * true (an absent property counts as off) and the default or alerts profile is active. The
 * subscription migration wraps the plain migration bean, which itself wraps the alert service. The
 * batch migration combines the event, alert and configuration services with batch settings read
 * from properties, and Spring calls its migrate method once after construction.
 */
package com.landetia.platform.services.application.configuration.alerts;

import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.alert.service.datamigration.EventServiceBatchMigration;
import com.landetia.platform.alert.service.datamigration.EventServiceMigration;
import com.landetia.platform.alert.service.datamigration.EventServiceSubscriptionMigration;
import com.landetia.platform.alert.service.datamigration.ImmutableBatchMigrationSettings;
import com.landetia.platform.configuration.service.api.ConfigurationService;
import com.landetia.platform.event.service.api.EventService;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@ConditionalOnProperty(
    prefix = "vsp.services.alert-migration",
    name = "enabled",
    matchIfMissing = false
)
@Profile({"default", "alerts"})
public class AlertMigrationConfiguration {

    // Spring injects this same singleton into the subscription migration below, so both share one
    // instance.
    @Bean
    public EventServiceMigration getEventServiceMigration(AlertService alertService) {
        return new EventServiceMigration(alertService);
    }

    // Depends on the EventServiceMigration bean, so Spring creates that bean first.
    @Bean
    public EventServiceSubscriptionMigration getEventServiceSubscriptionMigration(
        EventServiceMigration eventServiceMigration) {
        return new EventServiceSubscriptionMigration(eventServiceMigration);
    }

    /**
     * Migrates the legacy alert events already stored in the event service once at start, keeping
     * its progress in the configuration service.
     */
    @Bean(initMethod = "migrate")
    public EventServiceBatchMigration getEventServiceBatchMigration(EventService eventService,
        AlertService alertService, ConfigurationService configurationService,
        @Value("${vsp.services.alert-migration.batch-size}") int batchSize,
        @Value("${vsp.services.alert-migration.processing-overlap}") Duration processingOverlap) {
        // Neither @Value expression has a default, so startup fails if batch-size or
        // processing-overlap is missing; the overlap text is converted to a Duration before the
        // settings are built.
        return new EventServiceBatchMigration(
            ImmutableBatchMigrationSettings.builder()
                .batchSize(batchSize)
                .processingOverlapDuration(processingOverlap)
                .build(),
            eventService, alertService, configurationService);
    }

}
