package com.landetia.platform.auth.security.session.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

/**
 * Session transaction annotation. Defines session transaction attributes.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Transactional("sessionTransactionManager")
public @interface SessionTx {
  /**
   * Read-only transaction.
   *
   * @return read-only
   */
  boolean readOnly() default false;
}
