/*
 * Meta-annotation that binds annotated classes or methods to the audit transaction manager by its
 * bean name instead of the context's default manager.
 */
package com.landetia.platform.auth.security.audit.service;

import com.landetia.platform.auth.security.audit.AuditServiceSpringConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

/**
 * Annotation class for spring @Transactional annotation of Audit Service
 */
@Target( { ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Transactional(transactionManager = AuditServiceSpringConfig.TRANSACTION_MANAGER)
public @interface AuthAuditTx {
    // Overrides Transactional's attribute of the same name by naming convention, so readOnly true
    // here gives a read-only transaction.
    boolean readOnly() default false;
}
