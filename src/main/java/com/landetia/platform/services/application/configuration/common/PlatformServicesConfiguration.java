/*
 * Creates the application-wide default ServiceSchedulers from the bound scheduler sizes, plus a
 * qualified callback that logs scheduler metrics. AlertsSchedulerConfigurationProperties falls
 * back to these default schedulers when no alert-specific size is set.
 */
package com.landetia.platform.services.application.configuration.common;

import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerPlatform;

import java.util.function.BiConsumer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(DefaultSchedulerConfigurationProperties.class)
public class PlatformServicesConfiguration
{
    @Bean
    public ServiceSchedulers getDefaultServiceSchedulers(
            DefaultSchedulerConfigurationProperties defaultSchedulerConfigurationProperties)
    {
        // Unlike the alert-specific schedulers, the thread name formats are null here; the sizes
        // are passed through even when all are zero.
        return new ServiceSchedulers(
                defaultSchedulerConfigurationProperties.getComputationWorkQueueSize(),
                defaultSchedulerConfigurationProperties.getMaxComputationThreads(),
                null,
                defaultSchedulerConfigurationProperties.getIoWorkQueueSize(),
                defaultSchedulerConfigurationProperties.getMaxIoThreads(),
                null
        );
    }

    @Bean
    @Qualifier("rxSchedulerWorkQueueLogger")
    public BiConsumer<String, ServiceSchedulers> getRxSchedulersWorkQueueLogger()
    {
        // The method reference adapts logSchedulerMetrics to a BiConsumer of name and schedulers;
        // consumers select it by the rxSchedulerWorkQueueLogger qualifier.
        return RxSchedulersWorkQueueLoggerPlatform::logSchedulerMetrics;
    }

}
