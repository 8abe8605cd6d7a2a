/*
 * Meta-annotation that puts the marked type or method in a transaction run by the
 * "subscriptionTransactionManager" bean.
 */
package com.landetia.platform.auth.subscription.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

/**
 * Transactional annotation for subscription transaction handling.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Transactional("subscriptionTransactionManager")
public @interface SubscriptionTx {
    // Declared here with a false default; services in this package set it to true at class level.
    boolean readOnly() default false;
}
