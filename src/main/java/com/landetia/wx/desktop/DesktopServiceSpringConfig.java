package com.landetia.wx.desktop;

import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.wx.desktop.service.DesktopService;
import com.landetia.wx.desktop.service.DesktopServiceImpl;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The desktop store of the applications, on the web UI database (schema desktop).
 */
@Configuration
public class DesktopServiceSpringConfig {

    /**
     * Both arguments are taken from the Spring context, so a DataSource bean and a
     * PermissionService bean must exist there.
     */
    @Bean
    public DesktopService desktopService(DataSource dataSource, PermissionService permissionService) {
        return new DesktopServiceImpl(dataSource, permissionService);
    }
}
