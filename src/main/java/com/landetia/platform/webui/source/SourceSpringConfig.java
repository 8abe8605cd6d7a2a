/*
 * Registers the source module's JPA repositories against a named entity manager factory and
 * transaction manager, enables annotation-driven transactions, and scans the dao and service
 * packages for Spring components.
 */
package com.landetia.platform.webui.source;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring configuration for Source module (weather station management).
 * 
 * The module has its own EntityManagerFactory and its own TransactionManager.
 * 
 *
 */
@Configuration
@EnableJpaRepositories(
        entityManagerFactoryRef = SourceSpringConfig.ENTITY_MANAGER_FACTORY,
        transactionManagerRef = SourceSpringConfig.TRANSACTION_MANAGER,
        basePackages = { SourceSpringConfig.REPOSITORY_PACKAGE })
@EnableTransactionManagement
@ComponentScan(basePackages = { SourceSpringConfig.DAO_PACKAGE,
        SourceSpringConfig.SERVICE_PACKAGE })
public class SourceSpringConfig {

	public static final String DATA_SOURCE = "sourceDataSource";

	// These names are referenced from @EnableJpaRepositories, so beans with exactly these names
	// must exist in the context or repository creation fails; annotation attributes accept only
	// compile-time constants, which is why they are static final literals.
	public static final String ENTITY_MANAGER_FACTORY = "sourceEntityManagerFactory";
	public static final String TRANSACTION_MANAGER = "sourceTransactionManager";

	public static final String BASE_PACKAGE = "com.landetia.platform.webui.source";

	// Every package constant is built from BASE_PACKAGE, so relocating the module means changing
	// one string; the repository package is the JPA scan root, while dao and service feed the
	// component scan.
	public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";
	public static final String DAO_PACKAGE = BASE_PACKAGE + ".dao";
	public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";
	public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";

	public static final String PERSISTENCE_UNIT_NAME = "source-pu";
}
