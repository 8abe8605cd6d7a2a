/*
 * Spring configuration for the subscription module. It points Spring Data JPA repository scanning
 * at the repository package and binds those repositories to a dedicated entity manager factory and
 * transaction manager, both looked up by bean name. It also turns on annotation-driven
 * transactions and registers the view context services and the two mappers as beans. The name
 * constants let other configuration refer to the same bean names, packages and persistence unit.
 */
package com.landetia.platform.auth.subscription;

import com.landetia.platform.auth.subscription.api.service.ViewContextAuthzInfoService;
import com.landetia.platform.auth.subscription.api.service.ViewContextService;
import com.landetia.platform.auth.subscription.api.service.ViewContextSubscriptionService;
import com.landetia.platform.auth.subscription.mapper.ViewContextMapper;
import com.landetia.platform.auth.subscription.mapper.ViewContextSubscriptionMapper;
import com.landetia.platform.auth.subscription.service.ViewContextAuthzInfoServiceImpl;
import com.landetia.platform.auth.subscription.service.ViewContextServiceImpl;
import com.landetia.platform.auth.subscription.service.ViewContextSubscriptionServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The entity manager factory and transaction manager named here are not created in this class, so
 * beans with exactly these names must be registered elsewhere in the context or repository
 * creation fails at startup.
 */
@Configuration
@EnableJpaRepositories(entityManagerFactoryRef = SubscriptionServiceSpringConfig.ENTITY_MANAGER_FACTORY,
        transactionManagerRef = SubscriptionServiceSpringConfig.TRANSACTION_MANAGER,
        basePackages = {SubscriptionServiceSpringConfig.REPOSITORY_PACKAGE})
@EnableTransactionManagement
public class SubscriptionServiceSpringConfig {

    public static final String DATA_SOURCE = "subscriptionDataSource";
    public static final String ENTITY_MANAGER_FACTORY = "subscriptionEntityManagerFactory";
    public static final String TRANSACTION_MANAGER = "subscriptionTransactionManager";
    public static final String BASE_PACKAGE = "com.landetia.platform.auth.subscription";
    // Derived from the base package, so "com.landetia.platform.auth.subscription" gives
    // "com.landetia.platform.auth.subscription.repository".
    public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";
    // These use the same derivation as the repository package, so changing BASE_PACKAGE moves all
    // of them together.
    public static final String DAO_PACKAGE = BASE_PACKAGE + ".dao";
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";
    public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";
    public static final String PERSISTENCE_UNIT_NAME = "subscription-pu";

    @Bean
    public ViewContextService viewContextService() {
        return new ViewContextServiceImpl();
    }

    @Bean
    public ViewContextSubscriptionService viewContextSubscriptionService() {
        return new ViewContextSubscriptionServiceImpl();
    }

    @Bean
    public ViewContextMapper viewContextMapper() {
        return new ViewContextMapper();
    }

    // The mapper is built with new, yet Spring still fills its @Autowired repository and mapper
    // fields, because it post-processes objects returned from @Bean methods.
    @Bean
    public ViewContextSubscriptionMapper viewContextSubscriptionMapper() {
        return new ViewContextSubscriptionMapper();
    }

    @Bean
    public ViewContextAuthzInfoService viewContextAuthzInfoService() {
        return new ViewContextAuthzInfoServiceImpl();
    }

}
