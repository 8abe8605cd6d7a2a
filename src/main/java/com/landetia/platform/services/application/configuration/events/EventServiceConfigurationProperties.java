/*
 * Holds the "vsp.services.event" property prefix and a nested class for dispatcher work-queue
 * logging settings, bound under "vsp.services.event.dispatcher.work-queue-logging". The outer
 * class has only a private constructor and no fields, so it serves only to share its prefix.
 */
package com.landetia.platform.services.application.configuration.events;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(EventServiceConfigurationProperties.PROPERTIES_PREFIX)
@Profile(value = { "default", "events" })
public final class EventServiceConfigurationProperties {

    public static final String PROPERTIES_PREFIX = "vsp.services.event";

    private EventServiceConfigurationProperties() {
    }

    @ConfigurationProperties(value = EventDispatcherLoggingProperties.FULL_PROPERTIES_PREFIX)
    public static final class EventDispatcherLoggingProperties {
        /**
         * Relative to the outer prefix; FULL_PROPERTIES_PREFIX joins the two with a dot and is
         * what the annotation binds.
         */
        public static final String PROPERTIES_PREFIX = "dispatcher.work-queue-logging";
        public static final String FULL_PROPERTIES_PREFIX = EventServiceConfigurationProperties.PROPERTIES_PREFIX + "."
                + PROPERTIES_PREFIX;

        /**
         * Unbound values keep Java defaults: enabled is false and delay is 0.
         */
        private boolean enabled;
        private long delay;

        private EventDispatcherLoggingProperties() {
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getDelay() {
            return delay;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }
    }
}
