package com.landetia.wx.service.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * How the web UI reaches the platform services ({@value #PREFIX}.* properties): their base URL, the API key when
 * the platform asks for one, the retries of failed calls and the source group of the application.
 */
@ConfigurationProperties(prefix = WxVspServicesConfigurationProperties.PREFIX)
public class WxVspServicesConfigurationProperties {

    /**
     * Properties bind under this prefix, e.g. wx.vsp.services.api-key sets apiKey through Spring
     * Boot relaxed binding.
     */
    public static final String PREFIX = "wx.vsp.services";

    /**
     * Base URL of the platform services' REST API.
     */
    private String url = "http://localhost:8080/api";

    /**
     * Key id of HTTP Basic authentication; none when blank.
     */
    private String apiKey;

    /**
     * Secret of the API key.
     */
    private String apiSecret;

    /**
     * Milliseconds between the tries of a failed call.
     */
    private long delay = 1000;

    /**
     * How many times a failed call is tried again.
     */
    private int count = 2;

    /**
     * Namespace of the application's root source group.
     */
    private String sourceGroupNamespace = "default";

    /**
     * Id of the application's root source group: its version valid at a time is the active root group then.
     */
    private String sourceGroupId;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * A blank key turns authentication off, and the secret is then not used.
     */
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(final String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(final long delay) {
        this.delay = delay;
    }

    /**
     * With the defaults, a failed call is made at most three times in all (one try plus 2
     * retries), 1000 ms apart.
     */
    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public String getSourceGroupNamespace() {
        return sourceGroupNamespace;
    }

    public void setSourceGroupNamespace(final String sourceGroupNamespace) {
        this.sourceGroupNamespace = sourceGroupNamespace;
    }

    /**
     * Null unless configured, because no default is given.
     */
    public String getSourceGroupId() {
        return sourceGroupId;
    }

    public void setSourceGroupId(final String sourceGroupId) {
        this.sourceGroupId = sourceGroupId;
    }
}
