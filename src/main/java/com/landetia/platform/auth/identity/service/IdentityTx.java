/*
 * Marks methods or classes to run in Spring transactions managed by the identityTransactionManager
 * bean, with a readOnly flag that defaults to false.
 */
package com.landetia.platform.auth.identity.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Transactional("identityTransactionManager")
public @interface IdentityTx {
	boolean readOnly() default false;
}
