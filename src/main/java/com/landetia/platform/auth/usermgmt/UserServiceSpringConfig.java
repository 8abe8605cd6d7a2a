package com.landetia.platform.auth.usermgmt;

import com.landetia.platform.auth.AppAuthCommonSpringConfig;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * JPA configuration of the user management service. It is configured through {@link EnableJpaRepositories}
 * annotation and holds the bean names for the {@link javax.sql.DataSource},
 * {@link javax.persistence.EntityManagerFactory}, and transaction manager it uses.
 *
 */
@Configuration
@EnableJpaRepositories(entityManagerFactoryRef = UserServiceSpringConfig.ENTITY_MANAGER_FACTORY,
    transactionManagerRef = UserServiceSpringConfig.TRANSACTION_MANAGER,
    basePackages = {UserServiceSpringConfig.REPOSITORY_PACKAGE})
@EnableTransactionManagement
@ComponentScan(basePackages = {UserServiceSpringConfig.MAPPER_PACKAGE,
    UserServiceSpringConfig.SERVICE_PACKAGE})
@Import(AppAuthCommonSpringConfig.class)
public class UserServiceSpringConfig {

    /**
     * The name of the service {@link javax.sql.DataSource} bean.
     */
    public static final String DATA_SOURCE = "userDataSource";

    /**
     * The name of the service {@link javax.persistence.EntityManagerFactory} bean.
     */
    public static final String ENTITY_MANAGER_FACTORY = "userEntityManagerFactory";

    /**
     * The name of the service transaction manager bean.
     */
    public static final String TRANSACTION_MANAGER = "userTransactionManager";
    /**
     * The common java package path
     * `{@value}` for this application.
     */
    public static final String BASE_PACKAGE = "com.landetia.platform.auth.usermgmt";
    /**
     * The Spring Data Repository package path `{@value}` for this application.
     */
    public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";
    /**
     * The Mapper package path `{@value}` for this application.
     */
    public static final String MAPPER_PACKAGE = BASE_PACKAGE + ".mapper";
    /**
     * The Service package path `{@value}` for this application.
     */
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";
    /**
     * The DB entity package path `{@value}` for this application.
     */
    public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";
    /**
     * The persistence unit name `{@value}` for this application.
     */
    public static final String PERSISTENCE_UNIT_NAME = "user-pu";

}
