/*
 * Spring configuration that scans the util subpackage for components and registers two beans: a
 * PermissionHelper and a server-side message bundle for GenericMessages built by I18NMessagesImpl.
 */
package com.landetia.platform.auth;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.util.PermissionHelper;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.localization.server.I18NMessagesImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = AppAuthCommonSpringConfig.UTIL_PACKAGE)
public class AppAuthCommonSpringConfig {

    public static final String BASE_PACKAGE = "com.landetia.platform.auth";

    /**
     * The annotation attribute needs a compile-time constant, so this stays a static final built
     * from BASE_PACKAGE.
     */
    public static final String UTIL_PACKAGE = BASE_PACKAGE + ".util";

    @Bean
    public PermissionHelper getPermissionHelper() {
        return new PermissionHelper();
    }

    @Bean
    public I18NMessages<GenericMessages> genericMessages() {
        return new I18NMessagesImpl<>(GenericMessages.class);
    }
}
