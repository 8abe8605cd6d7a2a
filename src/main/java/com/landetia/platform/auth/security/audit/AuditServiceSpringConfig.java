/*
 * Wires the audit persistence layer into Spring. JPA repositories in the repository package are
 * bound by bean name to a dedicated entity manager factory and transaction manager,
 * annotation-driven transactions are switched on, and the DAO and service packages are
 * component-scanned. The names are compile-time constants so that annotations, including
 * AuthAuditTx, can refer to the same beans.
 */
package com.landetia.platform.auth.security.audit;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring configuration class for Auth Audit service dependencies.
 */
@Configuration
@EnableJpaRepositories(entityManagerFactoryRef = AuditServiceSpringConfig.ENTITY_MANAGER_FACTORY,
        transactionManagerRef = AuditServiceSpringConfig.TRANSACTION_MANAGER,
        basePackages = {AuditServiceSpringConfig.REPOSITORY_PACKAGE})
@EnableTransactionManagement
@ComponentScan(basePackages = {AuditServiceSpringConfig.DAO_PACKAGE,
        AuditServiceSpringConfig.SERVICE_PACKAGE})
public class AuditServiceSpringConfig {

    public static final String DATA_SOURCE = "auditDataSource";
    // Annotation attributes accept only constants, so these stay static final literals; a bean
    // registered under exactly this name must exist in the context or repository creation and
    // transactions fail to resolve.
    public static final String ENTITY_MANAGER_FACTORY = "auditEntityManagerFactory";
    public static final String TRANSACTION_MANAGER = "auditTransactionManager";

    public static final String BASE_PACKAGE = "com.landetia.platform.auth.security.audit";
    // Each package is derived from the base, e.g. REPOSITORY_PACKAGE is the base followed by
    // .repository; moving a package without updating these makes scanning miss it.
    public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";
    public static final String DAO_PACKAGE = BASE_PACKAGE + ".dao";
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";
    public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";
    public static final String PERSISTENCE_UNIT_NAME = "audit-pu";

}
