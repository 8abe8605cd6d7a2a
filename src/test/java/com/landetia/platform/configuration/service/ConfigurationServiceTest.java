/*
 * Takes one configuration through its whole life in the configuration service of a started
 * application: save twice, read, list, delete. An observer registered on the event manager
 * collects the event posted at each step. Events are taken from a blocking queue with a
 * five-second wait, so a missing event shows up as a null and a failed assert rather than a hang,
 * and the takes follow the order of the changes: create, update, delete. The observer is removed
 * in a finally block so it doesn't stay registered in the shared application context.
 */
package com.landetia.platform.configuration.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.configuration.AbstractConfiguration;
import com.landetia.platform.configuration.ConfigurationVersion;
import com.landetia.platform.configuration.service.api.ConfigurationCreatedEvent;
import com.landetia.platform.configuration.service.api.ConfigurationDeletedEvent;
import com.landetia.platform.configuration.service.api.ConfigurationEvent;
import com.landetia.platform.configuration.service.api.ConfigurationService;
import com.landetia.platform.configuration.service.api.ConfigurationUpdatedEvent;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The configuration service of a started platform services application stores and reads versioned
 * configurations and posts an event for each creation, update and deletion.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18103", "vsp.services.alert-migration.enabled=true"})
class ConfigurationServiceTest
{
    // The test's own configuration type, given version 1.2.0 by the annotation; its one field is
    // what the saves change.
    @ConfigurationVersion(major = 1, minor = 2, build = 0)
    public static class TestConfiguration extends AbstractConfiguration
    {
        /**
         * Set directly by the test, which can reach this private field because it is the enclosing
         * class.
         */
        private String value;
    }

    private static class Recorder implements EventObserver<ConfigurationEvent<?>>
    {
        /**
         * A blocking queue lets the test thread wait for events, whatever thread posts them.
         */
        final BlockingQueue<ConfigurationEvent<?>> events = new LinkedBlockingQueue<>();

        @Override
        public void onEvent(ConfigurationEvent<?> event)
        {
            events.add(event);
        }
    }

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private EventManager eventManager;

    @Test
    void configurationsAreStoredReadAndDeletedWithEvents() throws Exception
    {
        Recorder recorder = new Recorder();
        eventManager.register(recorder);
        try
        {
            // A random id keeps this run apart from configurations left by earlier runs.
            String id = UUID.randomUUID().toString();
            TestConfiguration configuration = new TestConfiguration();
            configuration.setId(id);
            configuration.value = "first";
            // The first save of a new id posts a created event.
            configurationService.save(configuration);
            assertTrue(recorder.events.poll(5, TimeUnit.SECONDS) instanceof ConfigurationCreatedEvent);

            configuration.value = "second";
            // Saving the same id again counts as an update.
            configurationService.save(configuration);
            ConfigurationEvent<?> updated = recorder.events.poll(5, TimeUnit.SECONDS);
            // The update event's previous configuration still reads first, so it holds the stored
            // state from before and not the object the test has since changed.
            assertEquals("first", ((TestConfiguration) ((ConfigurationUpdatedEvent<?>) updated).getPreviousConfiguration()).value);

            assertEquals("second", configurationService.get(TestConfiguration.class, id).value);
            assertTrue(configurationService.getIds(TestConfiguration.class).contains(id));

            // Delete returns true because the id existed.
            assertTrue(configurationService.delete(TestConfiguration.class, id));
            assertTrue(recorder.events.poll(5, TimeUnit.SECONDS) instanceof ConfigurationDeletedEvent);
            // After the delete, get returns null and exists returns false.
            assertNull(configurationService.get(TestConfiguration.class, id));
            assertFalse(configurationService.exists(TestConfiguration.class, id));
        }
        finally
        {
            eventManager.unregister(recorder);
        }
    }
}
