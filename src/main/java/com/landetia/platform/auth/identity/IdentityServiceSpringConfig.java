/*
 * Spring configuration for the identity module. It points Spring Data JPA at the repository
 * subpackage and binds those repositories to the entity manager factory and transaction manager
 * beans named below, so beans with those names must exist in the context. It also turns on
 * annotation-driven transactions, scans the dao and service subpackages for components, imports
 * the shared auth configuration, and registers the localized message bean for identity management.
 */
package com.landetia.platform.auth.identity;

import com.landetia.platform.auth.AppAuthCommonSpringConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityManagementMessages;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.localization.server.I18NMessagesImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableJpaRepositories(
        entityManagerFactoryRef = IdentityServiceSpringConfig.ENTITY_MANAGER_FACTORY,
        transactionManagerRef = IdentityServiceSpringConfig.TRANSACTION_MANAGER,
        basePackages = IdentityServiceSpringConfig.REPOSITORY_PACKAGE
)
@EnableTransactionManagement
@ComponentScan(basePackages = {
    IdentityServiceSpringConfig.DAO_PACKAGE,
    IdentityServiceSpringConfig.SERVICE_PACKAGE,
})
@Import(AppAuthCommonSpringConfig.class)
public class IdentityServiceSpringConfig {

    // Bean names coupling the data source, entity manager factory and transaction manager of this package.
    public static final String DATA_SOURCE = "identityDataSource";
    // These names are read by the repository annotation above, so renaming one also means renaming
    // the matching bean definition.
    public static final String ENTITY_MANAGER_FACTORY = "identityEntityManagerFactory";
    public static final String TRANSACTION_MANAGER = "identityTransactionManager";

    public static final String BASE_PACKAGE = "com.landetia.platform.auth.identity";
    // Each subpackage is built on BASE_PACKAGE; for example this one resolves to
    // "com.landetia.platform.auth.identity.repository".
    public static final String REPOSITORY_PACKAGE = BASE_PACKAGE + ".repository";
    public static final String DAO_PACKAGE = BASE_PACKAGE + ".dao";
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";
    public static final String ENTITY_PACKAGE = BASE_PACKAGE + ".entity";
    public static final String PERSISTENCE_UNIT_NAME = "identity-pu";

    @Bean
    public I18NMessages<IdentityManagementMessages> identityManagementMessages() {
        return new I18NMessagesImpl<>(IdentityManagementMessages.class);
    }
}
