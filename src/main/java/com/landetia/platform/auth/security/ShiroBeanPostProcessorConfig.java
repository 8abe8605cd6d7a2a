/*
 * Registers Shiro's LifecycleBeanPostProcessor under a fixed bean name; it calls init and destroy
 * on Shiro beans that implement Initializable or Destroyable as the context starts and stops.
 */
package com.landetia.platform.auth.security;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * SpringConfig for Shiro integration
 */
@Configuration
public class ShiroBeanPostProcessorConfig {
    /** Bean name of the LifecycleBeanPostProcessor */
    public static final String LIFECYCLE_BEAN_POST_PROCESSOR_BEAN_NAME = "lifecycleBeanPostProcessor";

    /**
     * The explicit name lets other definitions refer to this processor by the public constant.
     */
    @Bean(name = LIFECYCLE_BEAN_POST_PROCESSOR_BEAN_NAME)
    public LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }
}
