package com.landetia.vsoweb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

/**
 * Transactional annotation for the web UI's own store (map view contexts).
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Transactional(WxPersistenceSpringConfig.TRANSACTION_MANAGER)
public @interface WxTx {
}
