/*
 * Binds the event bridge settings under vsp.services.event-bridge: on/off flag, target URI, two
 * durations and a nested authentication block. The two durations arrive as text and are parsed in
 * their setters.
 */
package com.landetia.platform.services.application.configuration.alerts;

import java.net.URI;
import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(EventBridgeConfigurationProperties.PROPERTIES_PREFIX)
@Profile("default")
public class EventBridgeConfigurationProperties {

    public static final String PROPERTIES_PREFIX = "vsp.services.event-bridge";

    /**
     * Bound here, but the bridge bean's condition reads the property itself rather than this
     * field.
     */
    private boolean enabled;
    private URI uri;
    private Duration eventTimeToLive;
    private Duration eventTimeToResend;

    /**
     * Final and created eagerly, so nested authentication properties are bound into this object
     * through its getter and it is never null.
     */
    private final EventBridgeAuthentication authentication = new EventBridgeAuthentication();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public EventBridgeAuthentication getAuthentication() {
        return authentication;
    }

    /**
     * Duration.parse accepts only ISO-8601 text such as PT30S; a form like 30s throws
     * DateTimeParseException and fails binding.
     */
    public void setEventTimeToLive(String eventTimeToLive) {
        this.eventTimeToLive = Duration.parse(eventTimeToLive);
    }

    public Duration getEventTimeToLive() {
        return eventTimeToLive;
    }

    public void setEventTimeToResend(String eventTimeToResend) {
        this.eventTimeToResend = Duration.parse(eventTimeToResend);
    }

    public Duration getEventTimeToResend() {
        return eventTimeToResend;
    }

    /**
     * Bound under vsp.services.event-bridge.authentication; all three values stay at their
     * defaults when that block is absent.
     */
    public static class EventBridgeAuthentication {
        private boolean enabled;
        private String apikeyId;
        private String apikeySecret;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * The property name comes from the setter name, apikey-id, not from the parameter name.
         */
        public void setApikeyId(String apikey) {
            this.apikeyId = apikey;
        }

        public String getApikeyId() {
            return apikeyId;
        }

        public String getApikeySecret() {
            return apikeySecret;
        }

        public void setApikeySecret(String apikeySecret) {
            this.apikeySecret = apikeySecret;
        }
    }
}
