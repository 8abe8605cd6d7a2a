package com.landetia.wx.localization;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells where a {@link StringBundle} is used.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StringBundleOptions {

    /**
     * The texts are only produced on the server.
     */
    boolean serverOnly() default false;

    /**
     * The texts are only shown in the admin screens.
     */
    boolean adminOnly() default false;
}
