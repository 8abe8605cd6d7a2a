/*
 * Builds one JDBC data source from the spring.datasource properties. It registers it under the web
 * UI's own name and under the data source name that each of six service configurations qualifies
 * by. For each of those units it creates a Hibernate-backed entity manager factory limited to the
 * unit's entity package, and a JPA transaction manager over that factory. Every bean uses the name
 * the unit's configuration class defines, so the services' qualified injections resolve to these
 * beans. A shared helper builds every factory, giving each one its own wrapper around the pool.
 */
package com.landetia.platform.webui;

import com.landetia.platform.auth.identity.IdentityServiceSpringConfig;
import com.landetia.platform.auth.security.audit.AuditServiceSpringConfig;
import com.landetia.platform.auth.security.session.UserSessionServiceSpringConfig;
import com.landetia.platform.auth.subscription.SubscriptionServiceSpringConfig;
import com.landetia.platform.auth.usermgmt.UserServiceSpringConfig;
import com.landetia.platform.webui.source.SourceSpringConfig;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The persistence units of the auth backend and of the station store on the web UI database: one connection pool
 * (spring.datasource.*) under the data source name of each unit, and per unit the entity manager factory and
 * transaction manager its Spring configuration names.
 */
@Configuration
public class WebUiPersistenceConfig {

    /**
     * One bean with seven names: each unit's qualifier, say
     * IdentityServiceSpringConfig.DATA_SOURCE, resolves to this same instance rather than to a
     * separate pool.
     */
    @Bean(name = {"webuiDataSource",
            IdentityServiceSpringConfig.DATA_SOURCE,
            UserServiceSpringConfig.DATA_SOURCE,
            UserSessionServiceSpringConfig.DATA_SOURCE,
            AuditServiceSpringConfig.DATA_SOURCE,
            SubscriptionServiceSpringConfig.DATA_SOURCE,
            SourceSpringConfig.DATA_SOURCE})
    public DataSource webuiDataSource(Environment environment) {
        // getRequiredProperty throws at startup if spring.datasource.url is missing; a missing
        // username or password is passed on as null.
        return DataSourceBuilder.create()
                .url(environment.getRequiredProperty("spring.datasource.url"))
                .username(environment.getProperty("spring.datasource.username"))
                .password(environment.getProperty("spring.datasource.password"))
                .build();
    }

    /**
     * The qualifier is needed because this data source carries several names; the factory bean is
     * registered under the unit's ENTITY_MANAGER_FACTORY name, and Spring exposes the
     * EntityManagerFactory it builds under that name.
     */
    @Bean(name = IdentityServiceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean identityEntityManagerFactory(
            @Qualifier(IdentityServiceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, IdentityServiceSpringConfig.PERSISTENCE_UNIT_NAME,
                IdentityServiceSpringConfig.ENTITY_PACKAGE);
    }

    /**
     * Six EntityManagerFactory beans exist, so an unqualified parameter here would be ambiguous;
     * the qualifier binds identity transactions to the identity factory only.
     */
    @Bean(name = IdentityServiceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager identityTransactionManager(
            @Qualifier(IdentityServiceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Same pattern for the user management unit. Each factory and transaction manager pair must
     * take its constants from one configuration class, or a unit's transactions would run against
     * another unit's factory.
     */
    @Bean(name = UserServiceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean userEntityManagerFactory(
            @Qualifier(UserServiceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, UserServiceSpringConfig.PERSISTENCE_UNIT_NAME,
                UserServiceSpringConfig.ENTITY_PACKAGE);
    }

    /**
     * The transaction-manager name must match the one the user service configuration refers to, or
     * its transactional calls find no manager of that name.
     */
    @Bean(name = UserServiceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager userTransactionManager(
            @Qualifier(UserServiceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Session unit, built like the others on the shared pool.
     */
    @Bean(name = UserSessionServiceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean sessionEntityManagerFactory(
            @Qualifier(UserSessionServiceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, UserSessionServiceSpringConfig.PERSISTENCE_UNIT_NAME,
                UserSessionServiceSpringConfig.ENTITY_PACKAGE);
    }

    @Bean(name = UserSessionServiceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager sessionTransactionManager(
            @Qualifier(UserSessionServiceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Audit unit; its entities come only from AuditServiceSpringConfig.ENTITY_PACKAGE.
     */
    @Bean(name = AuditServiceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean auditEntityManagerFactory(
            @Qualifier(AuditServiceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, AuditServiceSpringConfig.PERSISTENCE_UNIT_NAME,
                AuditServiceSpringConfig.ENTITY_PACKAGE);
    }

    @Bean(name = AuditServiceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager auditTransactionManager(
            @Qualifier(AuditServiceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Subscription unit; as with every unit, the data source parameter is the shared pool under
     * this unit's alias.
     */
    @Bean(name = SubscriptionServiceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean subscriptionEntityManagerFactory(
            @Qualifier(SubscriptionServiceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, SubscriptionServiceSpringConfig.PERSISTENCE_UNIT_NAME,
                SubscriptionServiceSpringConfig.ENTITY_PACKAGE);
    }

    @Bean(name = SubscriptionServiceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager subscriptionTransactionManager(
            @Qualifier(SubscriptionServiceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Unit of SourceSpringConfig, the one configuration here outside the auth backend, built on
     * the same pool.
     */
    @Bean(name = SourceSpringConfig.ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean sourceEntityManagerFactory(
            @Qualifier(SourceSpringConfig.DATA_SOURCE) DataSource dataSource) {
        return entityManagerFactory(dataSource, SourceSpringConfig.PERSISTENCE_UNIT_NAME,
                SourceSpringConfig.ENTITY_PACKAGE);
    }

    @Bean(name = SourceSpringConfig.TRANSACTION_MANAGER)
    public PlatformTransactionManager sourceTransactionManager(
            @Qualifier(SourceSpringConfig.ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Returns an unstarted factory bean; Spring completes it after the properties below are set
     * and builds the EntityManagerFactory then.
     */
    private static LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource, String persistenceUnitName,
                                                                               String entityPackage) {
        LocalContainerEntityManagerFactoryBean entityManagerFactory = new LocalContainerEntityManagerFactoryBean();
        // Each unit sees the pool as a data source of its own, so that a transaction of one unit can call a
        // service of another (e.g. a view context creating its permission) without finding its connection bound.
        entityManagerFactory.setDataSource(new DelegatingDataSource(dataSource));
        // The name tells the six units apart; with packagesToScan set, Spring finds the entity
        // classes without a persistence.xml listing them.
        entityManagerFactory.setPersistenceUnitName(persistenceUnitName);
        // Only entity classes in this package belong to the unit, so each unit maps only its own
        // entity classes.
        entityManagerFactory.setPackagesToScan(entityPackage);
        // Hibernate is the JPA provider. No JPA or Hibernate properties are set here, so such
        // settings must come from elsewhere.
        entityManagerFactory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // The transaction-manager methods receive the EntityManagerFactory this bean produces, not
        // the factory bean itself.
        return entityManagerFactory;
    }
}
