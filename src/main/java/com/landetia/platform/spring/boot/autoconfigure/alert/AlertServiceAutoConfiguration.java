/*
 * Builds the AlertService from the AlertRepository and EventManager beans. Spring evaluates this
 * class only once an AlertRepository bean exists. It runs after the event-manager and
 * alert-repository auto-configurations, so the beans its conditions look for are already
 * registered when they are checked.
 */
package com.landetia.platform.spring.boot.autoconfigure.alert;

import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.alert.service.AlertServiceImpl;
import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Alert service auto-configuration.
 */
@ConditionalOnClass(value = com.landetia.platform.alert.service.AlertServiceImpl.class)
@ConditionalOnBean(value = com.landetia.platform.alert.data.AlertRepository.class)
@AutoConfigureAfter(value = { com.landetia.platform.spring.boot.autoconfigure.event.EventManagerAutoConfiguration.class,
        com.landetia.platform.spring.boot.autoconfigure.alert.AlertRepositoryJpaAutoConfiguration.class })
public class AlertServiceAutoConfiguration {

    private final static Logger logger = LoggerFactory.getLogger(AlertServiceAutoConfiguration.class);

    // Requires an EventManager bean and no existing AlertService bean. If either check fails, no
    // service is created and the log line below is not written.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(value = com.landetia.platform.event.EventManager.class)
    public AlertService getAlertService(AlertRepository alertRepository, EventManager eventManager) {
        logger.info("Using auto-configured Alert Service");
        // Both validators come from the Alerts factory methods. The last argument is fixed at 200
        // and cannot be set through properties here.
        return new AlertServiceImpl(alertRepository,
                eventManager,
                Alerts.alertValidator(),
                Alerts.alertLogEntryValidator(),
                200);
    }

}
