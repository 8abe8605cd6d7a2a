/*
 * Registers the event service's Spring beans when the "default" or "events" profile is active, and
 * scans the event data model package for JPA entities. It declares two Channel beans and the REST
 * endpoint configuration. The test channel carries fixed id, name and description text. The HTTP
 * basic channel is given the Spring Environment so it can look up credentials for a URI when it
 * needs them. The endpoint configuration takes its schedulers from the event scheduler properties
 * together with the shared default ServiceSchedulers.
 */
package com.landetia.platform.services.application.configuration.events;

import com.landetia.platform.event.service.api.Channel;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.ChannelDataBuilder;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.rs.EventsResourceEndpointConfiguration;
import com.landetia.platform.event.service.rs.EventsResourceEndpointConfigurationBuilder;
import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.services.application.configuration.events.test.TestChannelImpl;

import javax.inject.Inject;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.env.Environment;

@Configuration
@EnableConfigurationProperties(EventsSchedulerConfigurationProperties.class)
@EntityScan(basePackages = { "com.landetia.platform.event.data.model" })
@Profile(value = { "default", "events" })
public class EventServiceConfiguration {

    // Thread-name formats with a %d placeholder; both are handed to createSchedulersOrDefault
    // below along with the shared default schedulers.
    private static final String COMPUTATION_THREAD_NAME_FORMAT = "event-service-computation-scheduler-%d";

    private static final String IO_THREAD_NAME_FORMAT = "event-service-io-scheduler-%d";

    private static final String TEST_CHANNEL_ID = "3fe02b07876481b128f90feacffe";
    private static final String TEST_CHANNEL_NAME = "TEST_CHANNEL_NAME";
    private static final String TEST_CHANNEL_DESCRIPTION = "TEST_CHANNEL_DESCRIPTION";

    // Field-injected rather than passed as a bean method parameter; it is only used by
    // getHttpAuthChannel, which hands it to the channel.
    @Inject
    private Environment env;

    @Bean
    public Channel getTestChannel() {
        // The metadata is built first because TestChannelImpl takes a ChannelData rather than
        // separate id, name and description values.
        ChannelDataBuilder channelDataBuilder = Events.channelDataBuilder();
        ChannelData channelData =
                channelDataBuilder.id(TEST_CHANNEL_ID)
                        .name(TEST_CHANNEL_NAME)
                        .description(TEST_CHANNEL_DESCRIPTION)
                        .build();
        return new TestChannelImpl(channelData);
    }

    @Bean
    public Channel getHttpAuthChannel() {
        // The channel keeps this Environment reference, so credentials for a URI are looked up in
        // it each time the channel asks for an API key.
        return new HttpBasicRestChannelImpl(env);
    }

    @Bean
    public EventsResourceEndpointConfiguration getEventWebServiceEndpointConfiguration(
            final EventsSchedulerConfigurationProperties eventsSchedulerConfigurationProperties,
            final ServiceSchedulers defaultServiceSchedulers) {
        // Only the schedulers are set on the builder; every other endpoint setting is whatever the
        // builder gives by itself.
        return new EventsResourceEndpointConfigurationBuilder().serviceSchedulers(
                eventsSchedulerConfigurationProperties.createSchedulersOrDefault(
                        COMPUTATION_THREAD_NAME_FORMAT,
                        IO_THREAD_NAME_FORMAT,
                        defaultServiceSchedulers))
                .build();
    }
}
