/*
 * Registers JPA-backed EventRepository, TriggerRepository and SubscriptionRepository beans. The
 * class is conditional on four things: the EventPersistenceContext qualifier on an EntityManager
 * factory method, a bean named vsp-eventTransactionManager, the three JPA implementation classes,
 * and Spring's LocalEntityManagerFactoryBean on the classpath. It runs after Hibernate JPA
 * auto-configuration, so the qualifier scan finds the EntityManager definitions.
 */
package com.landetia.platform.spring.boot.autoconfigure.event;

import com.landetia.platform.event.data.EventRepository;
import com.landetia.platform.event.data.EventRepositoryJpaImpl;
import com.landetia.platform.event.data.SubscriptionRepository;
import com.landetia.platform.event.data.SubscriptionRepositoryJpaImpl;
import com.landetia.platform.event.data.TriggerRepository;
import com.landetia.platform.event.data.TriggerRepositoryJpaImpl;
import com.landetia.platform.event.data.annotation.EventPersistenceContext;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.spring.boot.autoconfigure.condition.ConditionalOnPersistenceContext;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Event JPA Repository auto-configuration.
 *
 */
@ConditionalOnPersistenceContext(value = EventPersistenceContext.class)
@ConditionalOnBean(name = "vsp-eventTransactionManager")
@ConditionalOnClass(value = { com.landetia.platform.event.data.EventRepositoryJpaImpl.class,
                            com.landetia.platform.event.data.TriggerRepositoryJpaImpl.class,
                            com.landetia.platform.event.data.SubscriptionRepositoryJpaImpl.class,
                            org.springframework.orm.jpa.LocalEntityManagerFactoryBean.class})
@AutoConfigureAfter(value = { org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration.class })
public class EventRepositoryJpaAutoConfiguration {

    // Shared by all three factory methods to announce each auto-configured repository.
    private final static Logger logger = LoggerFactory.getLogger(EventRepositoryJpaAutoConfiguration.class);

    // Each repository method backs off on its own. An application bean of one repository type
    // replaces only that repository, and the other two are still auto-configured.
    @Bean
    @ConditionalOnMissingBean
    public EventRepository getEventRepository() {
        logger.info("Using auto-configured Event Repository");
        return new EventRepositoryJpaImpl();
    }

    // This repository is later injected into the event service along with the other two.
    @Bean
    @ConditionalOnMissingBean
    public TriggerRepository getTriggerRepository() {
        logger.info("Using auto-configured Trigger Repository");
        return new TriggerRepositoryJpaImpl();
    }

    // Created with no constructor arguments, like the other two.
    @Bean
    @ConditionalOnMissingBean
    public SubscriptionRepository getSubscriptionRepository() {
        logger.info("Using auto-configured Subscription Repository");
        return new SubscriptionRepositoryJpaImpl();
    }
}
