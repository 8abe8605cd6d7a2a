/*
 * Spring configuration that scans the observation service, observation cache service and wx
 * service packages for components and defines two in-memory cache beans: one maps a String key to
 * a single observation, the other maps a String key to a time range of observations. Both caches
 * take their setting from the latestObservationCacheTimeGranularity property, which also sets the
 * delay of the scheduled cache update.
 */
package com.landetia.platform.webui.observation;

import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.wx.common.service.SimpleInMemoryCache;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ComponentScan(basePackages = { "com.landetia.platform.webui.observation.service",
    "com.landetia.platform.webui.observation.cache.service", "com.landetia.wx.service" })
public class ObservationSpringConfig {

    public static final String BASE_PACKAGE = "com.landetia.platform.webui.observation";

    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";

    public static final String WX_SERVICE_PACKAGE = "com.landetia.wx.service";

    @Bean
    public SimpleInMemoryCache<String, ObservationType> lastReceivedStationObservationsCache(
        final Environment environment) {
        // Falls back to 30 when the property is unset; the value is read once, when the bean is
        // created, and passed to the cache constructor.
        final int ttlInSeconds = environment.getProperty("latestObservationCacheTimeGranularity", Integer.class, 30);
        return new SimpleInMemoryCache<>(ttlInSeconds);
    }

    @Bean
    public SimpleInMemoryCache<String, TimeRange<ObservationType>> latestStationObservationsCache(
        final Environment environment) {
        // Same key and same default as the other cache, so both caches always get one shared
        // setting.
        final int ttlInSeconds = environment.getProperty("latestObservationCacheTimeGranularity", Integer.class, 30);
        return new SimpleInMemoryCache<>(ttlInSeconds);
    }
}
