/*
 * Runs Shiro session validation as a Quartz job, but only when
 * shiro.session.validation.scheduler.quartz is "true". A method-invoking job calls run on a
 * validation scheduler wrapped around the session manager, and a simple trigger repeats it. In
 * that mode AppAuthShiroSpringConfig.sessionManager turns off its own scheduler, so validation
 * runs only through this job.
 */
package com.landetia.platform.auth.security;

import org.apache.shiro.session.mgt.ExecutorServiceSessionValidationScheduler;
import org.apache.shiro.session.mgt.ValidatingSessionManager;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

/**
 * Quartz based session validation, enabled by the {@link #SESSION_SCHEDULER_QUARTZ} property.
 * @see AppAuthShiroSpringConfig#sessionManager
 *
 */
@Configuration
public class ShiroSessionValidatorConfig {
    public static final String SESSION_SCHEDULER_QUARTZ = "shiro.session.validation.scheduler.quartz";

    @Autowired
    private Environment environment;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired @Lazy
    private ValidatingSessionManager sessionManager;

    // Quartz Integration clause

    @ConditionalOnEnvironmentProperty(SESSION_SCHEDULER_QUARTZ)
    @Bean
    public SimpleTriggerFactoryBean shiroSessionValidatorTrigger() {
        // In a @Configuration class, calling the @Bean method returns the container-managed
        // factory bean, so getObject yields its prepared JobDetail.
        final SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(shiroSessionValidatorJobInvoker().getObject());
        // How long to wait on startup before first invoking the job.
        trigger.setStartDelay(25000);
        // How long to wait before invoking again.
        final Long validationInterval = environment.getProperty(AppAuthShiroSpringConfig.ENV_SESSION_VALIDATION_INTERVAL,
                Long.class, AppAuthShiroSpringConfig.FIVE_MINUTES_MILLIS);
        // This uses the same interval property and five-minute default as the executor-based
        // scheduler; the first run comes 25 s after startup.
        trigger.setRepeatInterval(validationInterval);
        return trigger;
    }

    @ConditionalOnEnvironmentProperty(SESSION_SCHEDULER_QUARTZ)
    @Bean
    @Lazy
    public MethodInvokingJobDetailFactoryBean shiroSessionValidatorJobInvoker() {
        // Only run is invoked on this scheduler, which in turn calls validateSessions on the
        // session manager; enableSessionValidation is never called here, so it starts no executor
        // of its own.
        final ExecutorServiceSessionValidationScheduler scheduler = new ExecutorServiceSessionValidationScheduler(sessionManager);
        final MethodInvokingJobDetailFactoryBean jobInvoker = new MethodInvokingJobDetailFactoryBean();
        jobInvoker.setBeanFactory(beanFactory());
        jobInvoker.setTargetObject(scheduler);
        jobInvoker.setTargetMethod("run");
        // False means Quartz runs the job non-concurrently, so a slow validation pass is never
        // overlapped by the next trigger.
        jobInvoker.setConcurrent(false);
        jobInvoker.setName("shiroSessionValidatorJobInvoker");
        return jobInvoker;
    }

    /**
     * Supplies the context's autowire-capable bean factory to the job-detail factory bean.
     */
    private BeanFactory beanFactory() {
        return applicationContext.getAutowireCapableBeanFactory();
    }
}
