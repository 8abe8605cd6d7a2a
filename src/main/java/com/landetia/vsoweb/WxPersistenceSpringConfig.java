package com.landetia.vsoweb;

import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.vsoweb.dao.MapViewContextDao;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The web UI's own store: the map view contexts (tables of schema {@value MapViewContext#SCHEMA}) on the web UI's
 * data source, their entity manager factory and transaction manager ({@link WxTx}), and their dao.
 */
@Configuration
@EnableTransactionManagement
public class WxPersistenceSpringConfig {

    /**
     * Bean names are referenced by the qualifier below and by WxTx, so renaming one must be done
     * through these constants.
     */
    public static final String ENTITY_MANAGER_FACTORY = "wxEntityManagerFactory";
    public static final String TRANSACTION_MANAGER = "wxTransactionManager";
    /**
     * The dao's persistence context names this unit, so both must keep the same value.
     */
    public static final String PERSISTENCE_UNIT_NAME = "wx-pu";
    /**
     * Entities are found by scanning this package, so a new entity must live here to be mapped.
     */
    public static final String ENTITY_PACKAGE = "com.landetia.platform.webui.mapviewcontext.api.resource";

    @Bean(name = ENTITY_MANAGER_FACTORY)
    public LocalContainerEntityManagerFactoryBean wxEntityManagerFactory(DataSource dataSource) {
        LocalContainerEntityManagerFactoryBean entityManagerFactory = new LocalContainerEntityManagerFactoryBean();
        // A data source of its own for the unit, so that its transactions can call the services of the other
        // units (view contexts) on the same pool.
        entityManagerFactory.setDataSource(new DelegatingDataSource(dataSource));
        entityManagerFactory.setPersistenceUnitName(PERSISTENCE_UNIT_NAME);
        entityManagerFactory.setPackagesToScan(ENTITY_PACKAGE);
        entityManagerFactory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        return entityManagerFactory;
    }

    /**
     * WxTx selects this manager by name; without the name, transactions would need a single or
     * primary manager.
     */
    @Bean(name = TRANSACTION_MANAGER)
    public PlatformTransactionManager wxTransactionManager(
            @Qualifier(ENTITY_MANAGER_FACTORY) EntityManagerFactory entityManagerFactory) {
        // Bound to this unit's factory only, so a WxTx transaction does not cover writes through
        // other entity manager factories.
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Must stay a Spring bean, because the entity manager is injected into its field only on
     * beans; an instance made with new elsewhere has a null entity manager.
     */
    @Bean
    public MapViewContextDao mapViewContextDao() {
        return new MapViewContextDao();
    }
}
