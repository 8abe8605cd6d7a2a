/*
 * Builds three Spring beans from the same bound properties. Two of them are clients of the
 * platform's source and observation services at the configured base URL, set up alike. The third
 * is the source group service, which receives the whole properties object.
 */
package com.landetia.wx.service.configuration;

import com.landetia.platform.sdk.observation.ObservationService;
import com.landetia.platform.sdk.observation.ObservationServiceBuilder;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.sdk.source.SourceServiceBuilder;
import com.landetia.wx.sourcegroup.server.WxSourceGroupServiceImpl;
import com.landetia.wx.sourcegroup.shared.WxSourceGroupService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The clients of the platform services the web UI uses: the SDK's source and observation services and the
 * source group service, all at the URL of the {@link WxVspServicesConfigurationProperties}.
 */
@Configuration
@EnableConfigurationProperties(WxVspServicesConfigurationProperties.class)
public class WxVspServicesConfiguration {

    @Bean
    public SourceService vspSourceService(final WxVspServicesConfigurationProperties properties) {
        final SourceServiceBuilder builder = new SourceServiceBuilder().baseUrl(properties.getUrl());
        // HTTP Basic credentials are added only when the key is non-blank, and only then is the
        // secret read; an unset key gives a client without credentials even if a secret is set.
        if (StringUtils.isNotBlank(properties.getApiKey())) {
            builder.basicAuth(properties.getApiKey(), properties.getApiSecret());
        }
        return builder.build();
    }

    @Bean
    public ObservationService vspObservationService(final WxVspServicesConfigurationProperties properties) {
        final ObservationServiceBuilder builder = new ObservationServiceBuilder().baseUrl(properties.getUrl());
        // Same credential rule as the source service client.
        if (StringUtils.isNotBlank(properties.getApiKey())) {
            builder.basicAuth(properties.getApiKey(), properties.getApiSecret());
        }
        return builder.build();
    }

    @Bean
    public WxSourceGroupService wxSourceGroupService(final WxVspServicesConfigurationProperties properties) {
        return new WxSourceGroupServiceImpl(properties);
    }
}
