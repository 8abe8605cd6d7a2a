/*
 * Spring configuration that publishes the WxSourceServerService bean, built as a
 * WxSourceServiceImpl from three collaborators taken from the context.
 */
package com.landetia.com.landetia.wx.source.autoconfigure;

import com.landetia.platform.sdk.source.SourceService;
import com.landetia.wx.service.configuration.WxVspServicesConfigurationProperties;
import com.landetia.wx.source.server.WxSourceServerService;
import com.landetia.wx.source.server.WxSourceServiceImpl;
import com.landetia.wx.sourcegroup.shared.WxSourceGroupService;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableAutoConfiguration
public class WxSourceServiceConfiguration {

    /**
     * Spring resolves each parameter from the context before this method runs, and callers get the
     * bean through the server interface.
     */
    @Bean
    public WxSourceServerService getWxSourceService(final SourceService sourceService,
                                                final WxSourceGroupService wxSourceGroupService,
                                                final WxVspServicesConfigurationProperties wxVspServicesConfigurationProperties) {
        // The three-argument constructor leaves the sixty-second not-found id cache on the default
        // system clock.
        return new WxSourceServiceImpl(sourceService,wxSourceGroupService,wxVspServicesConfigurationProperties);
    }
}
