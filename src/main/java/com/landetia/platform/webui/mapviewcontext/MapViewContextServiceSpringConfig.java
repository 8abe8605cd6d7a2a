/*
 * Spring configuration that scans the service subpackage for components, turns on
 * annotation-driven transactions, and publishes a localized message bundle bean for map view
 * context messages.
 */
package com.landetia.platform.webui.mapviewcontext;

import com.landetia.platform.webui.mapviewcontext.service.MapViewContextMessages;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.localization.server.I18NMessagesImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan(basePackages = {MapViewContextServiceSpringConfig.SERVICE_PACKAGE})
@EnableTransactionManagement
public class MapViewContextServiceSpringConfig {
    public static final String BASE_PACKAGE = "com.landetia.platform.webui.mapviewcontext";
    // Derived from BASE_PACKAGE, so the scan covers the service subpackage and its children but
    // not the base package holding this class.
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";

    @Bean
    public I18NMessages<MapViewContextMessages> getMapViewContextMessages() {
        // Built from the interface class, so callers inject it by the type
        // I18NMessages<MapViewContextMessages>.
        return new I18NMessagesImpl<>(MapViewContextMessages.class);
    }

}
