/*
 * Wires the session module's JPA repositories to a dedicated entity manager factory and
 * transaction manager, found by bean name, and scans the dao and service packages for components.
 * The constants keep those bean names and package paths in one place, so the annotations and any
 * code that defines the matching beans use the same strings.
 */
package com.landetia.platform.auth.security.session;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring configuration for the user session service.
 *
 */
@Configuration
@EnableJpaRepositories(entityManagerFactoryRef = UserSessionServiceSpringConfig.ENTITY_MANAGER_FACTORY,
transactionManagerRef = UserSessionServiceSpringConfig.TRANSACTION_MANAGER,
basePackages = UserSessionServiceSpringConfig.REPOSITORY_PACKAGE)
@EnableTransactionManagement
@ComponentScan(basePackages = { UserSessionServiceSpringConfig.DAO_PACKAGE,
        UserSessionServiceSpringConfig.SERVICE_PACKAGE })
public class UserSessionServiceSpringConfig {

    public static final String DATA_SOURCE = "sessionDataSource";

    // Bean name that the repositories' entity manager factory must be registered under, because
    // @EnableJpaRepositories resolves it by this exact name.
    public static final String ENTITY_MANAGER_FACTORY = "sessionEntityManagerFactory";

    public static final String TRANSACTION_MANAGER = "sessionTransactionManager";

    public static final String BASE_PACKAGE = "com.landetia.platform.auth.security.session";

    // Derived from BASE_PACKAGE, so renaming the base package also moves where repositories, daos,
    // services and entities are looked up.
    public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";

    public static final String DAO_PACKAGE = BASE_PACKAGE + ".dao";

    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";

    public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";

    public static final String PERSISTENCE_UNIT_NAME = "session-pu";
}
