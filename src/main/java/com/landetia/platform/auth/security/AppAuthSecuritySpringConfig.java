/*
 * Spring configuration that component-scans the service subpackage under the auth security base
 * package, so the beans declared there are registered in the context.
 */
package com.landetia.platform.auth.security;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * SpringConfig for application based Authorization service.
 *
 */
@Configuration
@ComponentScan(basePackages = {AppAuthSecuritySpringConfig.SERVICE_PACKAGE})
public class AppAuthSecuritySpringConfig {
    public static final String BASE_PACKAGE = "com.landetia.platform.auth.security";
    // Built from BASE_PACKAGE, this is the only package handed to the component scan.
    public static final String SERVICE_PACKAGE = BASE_PACKAGE + ".service";

}
