package com.landetia.platform.rs;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.ws.rs.core.MediaType;

/**
 * This Class is a simple wrapper for the JacksonJsonProvider
 * that accepts content type charset UTF8 in upper-case,
 * which is actually desired according to the standards, but
 * exception is thrown for it by default, because the built-in
 * com.fasterxml.jackson.jaxrs.base.ProviderBase case
 * sensitivity.
 */
public class PlatformJacksonJsonProvider extends JacksonJsonProvider {

    private static final Logger logger = LoggerFactory.getLogger(PlatformJacksonJsonProvider.class);

    /**
     * Evaluates to "utf-8", the lower-case form used for the case-insensitive comparison.
     */
    private static final String CHARSET_UTF_8_LOWERCASE = StandardCharsets.UTF_8.toString().toLowerCase(Locale.ENGLISH);

    @Override
    public boolean isReadable(Class<?> clazz, Type type, Annotation[] annotations, MediaType mediaType) {
        logger.trace("isReadable() +, clazz={}, type={}, mediaType={}", clazz, type, mediaType);
        boolean ret = false;
        // Media types that this provider does not handle are rejected before the charset is looked
        // at.
        if (super.hasMatchingMediaType(mediaType)) {
            String charset = mediaType.getParameters().get("charset");
            // A missing charset counts as UTF-8; any other charset makes the body unreadable here.
            if (charset == null || isUtf8(charset)) {
                ret = super.isReadable(clazz, type, annotations, mediaType);
            }
        }
        logger.trace("isReadable() -, return={}", ret);
        return ret;
    }

    private static boolean isUtf8(String charset) {
        // The comparison ignores case, so "UTF-8", "utf-8" and "Utf-8" all match, while aliases
        // such as "utf8" do not.
        return CHARSET_UTF_8_LOWERCASE.equals(charset.toLowerCase(Locale.ENGLISH));
    }

}
