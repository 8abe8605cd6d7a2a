package com.landetia.wx.localization;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the localized text interfaces. Each method returns one text; its arguments fill the
 * {0}, {1}, ... placeholders of the text.
 */
public interface StringBundle {

    /**
     * Looks a text up by key.
     *
     * @param key the name of a method of the bundle that takes no arguments
     * @return that method's text, or the key itself when the bundle has no such method
     */
    String get(String key);

    /**
     * The text used when no localized text is found for a method.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Default {
        /**
         * The text may hold {0}, {1}, ... placeholders. A number with no matching argument stays
         * in the text as written, on the client and on the server.
         */
        String value();
    }
}
