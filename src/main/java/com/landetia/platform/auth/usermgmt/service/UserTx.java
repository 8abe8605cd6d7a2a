/*
 * Marks methods or types to run in a Spring transaction on the "userTransactionManager" bean,
 * retained at runtime so Spring can detect it.
 */
package com.landetia.platform.auth.usermgmt.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Transactional("userTransactionManager")
public @interface UserTx {
    boolean readOnly() default false;
}
