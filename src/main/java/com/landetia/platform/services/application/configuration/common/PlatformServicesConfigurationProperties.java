/*
 * Binds vsp.services.application.send-startup-system-event, a flag read through
 * isSendStartupSystemEvent.
 */
package com.landetia.platform.services.application.configuration.common;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = PlatformServicesConfigurationProperties.PROPERTIES_PREFIX)
public class PlatformServicesConfigurationProperties
{
    public static final String PROPERTIES_PREFIX = "vsp.services.application";

    /**
     * Set to false up front; binding leaves it unchanged when the property is absent.
     */
    private boolean sendStartupSystemEvent = false;

    private PlatformServicesConfigurationProperties()
    {
        // Disallow instantiation
    }

    public boolean isSendStartupSystemEvent()
    {
        return sendStartupSystemEvent;
    }

    public void setSendStartupSystemEvent(boolean sendStartupSystemEvent)
    {
        this.sendStartupSystemEvent = sendStartupSystemEvent;
    }
}
