/*
 * Assembles the EventService from the three event repositories, the EventManager and every Channel
 * bean. Spring evaluates this class only once an EventRepository bean exists. It runs after the
 * event-manager and event-repository auto-configurations, so that check and the EventManager check
 * see the beans they register.
 */
package com.landetia.platform.spring.boot.autoconfigure.event;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.data.EventRepository;
import com.landetia.platform.event.data.SubscriptionRepository;
import com.landetia.platform.event.data.TriggerRepository;
import com.landetia.platform.event.service.EventServiceImpl;
import com.landetia.platform.event.service.EventValidatorBundle;
import com.landetia.platform.event.service.api.Channel;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.List;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Event service auto-configuration.
 *
 */
@ConditionalOnBean(value = com.landetia.platform.event.data.EventRepository.class)
@ConditionalOnClass(value = com.landetia.platform.event.service.EventServiceImpl.class)
@AutoConfigureAfter(value = { com.landetia.platform.spring.boot.autoconfigure.event.EventManagerAutoConfiguration.class,
        com.landetia.platform.spring.boot.autoconfigure.event.EventRepositoryJpaAutoConfiguration.class})
public class EventServiceAutoConfiguration {

    private final static Logger logger = LoggerFactory.getLogger(EventServiceAutoConfiguration.class);

    // Backs off when an EventService bean already exists or no EventManager bean is present.
    // Spring resolves the subscription and trigger repositories by type and gathers all Channel
    // beans in the context into the channels list.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(value = EventManager.class)
    public EventService getEventService(EventRepository eventRepository,
            SubscriptionRepository subscriptionRepository, TriggerRepository triggerRepository,
            EventManager eventManager, List<Channel> channels) {
        logger.info("Using auto-configured Event Service");
        // A new EventValidatorBundle is built here rather than taken from the context. The last
        // argument is fixed at 200.
        return new EventServiceImpl(eventRepository, subscriptionRepository,
                triggerRepository, eventManager, channels, new EventValidatorBundle(), 200);
    }
}
