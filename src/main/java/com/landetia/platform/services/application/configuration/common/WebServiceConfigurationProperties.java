/*
 * Binds vsp.services.web.log-enabled and logger-name, which WebServiceConfiguration's init reads
 * to decide whether to register a Jersey LoggingFeature writing to the named java.util.logging
 * logger.
 */
package com.landetia.platform.services.application.configuration.common;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = WebServiceConfigurationProperties.PROPERTIES_PREFIX)
public class WebServiceConfigurationProperties
{
    public static final String PROPERTIES_PREFIX = "vsp.services.web";

    private boolean logEnabled;
    /**
     * Read only when logEnabled is true.
     */
    private String loggerName;

    public boolean isLogEnabled()
    {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled)
    {
        this.logEnabled = logEnabled;
    }

    public String getLoggerName()
    {
        return loggerName;
    }

    public void setLoggerName(String loggerName)
    {
        this.loggerName = loggerName;
    }
}
