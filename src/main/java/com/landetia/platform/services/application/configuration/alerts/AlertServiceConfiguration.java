/*
 * Wires the alert REST endpoint settings and, unless turned off by property, an EventRestBridge
 * built on the event manager that, per its log line, redirects alerts to the event service. The
 * endpoint uses alert-specific schedulers when any alert scheduler size is set, otherwise the
 * shared default schedulers. The bridge is assembled from the executor, API key and URI supplier
 * beans defined here, then given its time-to-live and resend durations. All bridge settings come
 * from the injected EventBridgeConfigurationProperties.
 */
package com.landetia.platform.services.application.configuration.alerts;

import com.landetia.platform.alert.events.EventRestBridge;
import com.landetia.platform.alert.events.EventRestClient;
import com.landetia.platform.alert.service.rs.AlertsResourceEndpointConfiguration;
import com.landetia.platform.alert.service.rs.AlertsResourceEndpointConfigurationBuilder;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.security.ApiKey;
import com.landetia.platform.security.ApiKeyImpl;

import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EnableConfigurationProperties({
        EventBridgeConfigurationProperties.class,
        AlertsSchedulerConfigurationProperties.class
})
@EntityScan(basePackages = {"com.landetia.platform.alert.data.model"})
@Profile({"default", "alerts"})
public class AlertServiceConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // The %d is filled with a thread number; these formats are only used when alert-specific
    // schedulers are created, since the default schedulers carry null formats.
    private static final String COMPUTATION_THREAD_NAME_FORMAT = "alert-service-computation-scheduler-%d";
    private static final String IO_THREAD_NAME_FORMAT = "alert-service-io-scheduler-%d";

    // Field injection; every bridge bean method below reads this field, so it must be populated
    // before any of them runs.
    @Inject
    private EventBridgeConfigurationProperties eventBridgeConfigurationProperties;

    @Bean
    public AlertsResourceEndpointConfiguration getAlertWebServiceEndpointConfiguration(
            AlertsSchedulerConfigurationProperties alertsSchedulerConfigurationProperties,
            ServiceSchedulers defaultServiceSchedulers) {
        return new AlertsResourceEndpointConfigurationBuilder()
                .serviceSchedulers(alertsSchedulerConfigurationProperties.createSchedulersOrDefault(
                        COMPUTATION_THREAD_NAME_FORMAT,
                        IO_THREAD_NAME_FORMAT,
                        defaultServiceSchedulers))
                .build();
    }

    // With matchIfMissing true the bridge exists unless vsp.services.event-bridge.enabled is
    // explicitly false; the condition reads the property directly, not the bound enabled field.
    @Bean
    @ConditionalOnProperty(prefix = EventBridgeConfigurationProperties.PROPERTIES_PREFIX, name = "enabled", matchIfMissing = true)
    public EventRestBridge getEventRestBridge(EventManager eventManager)  throws URISyntaxException {
        logger.info("Enabling event bridge to automatically redirect alerts to event service.");
        // In a @Configuration class the calls to the other bean methods are routed through the
        // container, so the bridge receives the registered executor, API key and URI beans rather
        // than fresh instances.
        EventRestBridge eventRestBridge = new EventRestBridge(
            eventManager,
            getEventBridgeExecutor(),
                new EventRestClient(getEventBridgeApiKey()),
            getEventBridgeUri());

        // Both durations are copied from properties after construction; either is null if its
        // property was never bound.
        eventRestBridge.setEventTimeToLive(eventBridgeConfigurationProperties.getEventTimeToLive());
        eventRestBridge.setEventTimeToResend(eventBridgeConfigurationProperties.getEventTimeToResend());
        return eventRestBridge;
    }

    @Bean
    public ScheduledExecutorService getEventBridgeExecutor()
    {
        // Ten core threads; a ScheduledThreadPoolExecutor keeps that fixed size and queues extra
        // tasks.
        return new ScheduledThreadPoolExecutor(10);
    }

    @Bean
    public ApiKey getEventBridgeApiKey() {
        // When authentication is off this bean method returns null, and the client is then built
        // with a null key.
        if (eventBridgeConfigurationProperties.getAuthentication().isEnabled()) {
            String apiKeyId = eventBridgeConfigurationProperties.getAuthentication().getApikeyId();
            logger.info("Using API key {} for event bridge.", apiKeyId);
            return new ApiKeyImpl(apiKeyId,
                    eventBridgeConfigurationProperties.getAuthentication().getApikeySecret(),
                    null, null);
        } else {
            logger.info("Not using authentication for event bridge.");
            return null;
        }
    }

    @Bean
    public Supplier<URI> getEventBridgeUri() throws URISyntaxException {
        // The URI is read once at bean creation, and the supplier returns that same value on every
        // call.
        URI uri = (eventBridgeConfigurationProperties.getUri());
        return () -> uri;
    }
}
