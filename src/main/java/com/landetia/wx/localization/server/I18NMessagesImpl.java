/*
 * Turns a text interface into a working object: get() picks the current locale, loads the
 * interface's properties bundle for it and wraps both in a dynamic proxy whose handler answers
 * each interface method with a text. The handler looks up a method's text by the method name in
 * the bundle, then in its default annotation, and otherwise uses the name itself. When arguments
 * are passed, it fills the placeholders with MessageFormat. Each get() call builds a new proxy, so
 * a proxy keeps the locale it was made with.
 */
package com.landetia.wx.localization.server;

import com.landetia.wx.localization.I18NLocale;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.localization.StringBundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Server side texts of a {@link StringBundle} interface. A method's text is read from the properties
 * bundle named after the interface (key: the method name) for the current locale, else from its
 * {@link StringBundle.Default} annotation, else it is the method name. Arguments fill the {0}, {1}, ...
 * placeholders. {@link StringBundle#get(String)} gives the text of the argumentless method of that name,
 * else the key.
 *
 * @param <T> the bundle interface
 */
public class I18NMessagesImpl<T> implements I18NMessages<T> {

    private final Class<T> bundleClass;

    private I18NLocale i18nLocale;

    public I18NMessagesImpl(Class<T> bundleClass) {
        this.bundleClass = bundleClass;
    }

    /**
     * Without a locale supplier the base texts are given.
     */
    @Autowired(required = false)
    public void setI18nLocale(I18NLocale i18nLocale) {
        this.i18nLocale = i18nLocale;
    }

    @Override
    public T get() {
        // The locale is read on every call, so one instance can serve callers in different
        // locales; Locale.ROOT selects the bundle's base properties file.
        Locale locale = i18nLocale != null ? i18nLocale.getLocale() : Locale.ROOT;
        return createBundle(locale);
    }

    protected T createBundle(Locale locale) {
        ResourceBundle resourceBundle;
        try {
            // The no-fallback control keeps the lookup from trying the JVM default locale, so a
            // request for de_CH tries de_CH, then de, then the base file; with none of them
            // present the bundle is missing.
            resourceBundle = ResourceBundle.getBundle(bundleClass.getName(), locale, bundleClass.getClassLoader(),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        } catch (MissingResourceException e) {
            // A null bundle is allowed: findText then goes straight to the default annotation or
            // the method name.
            resourceBundle = null;
        }
        return bundleClass.cast(Proxy.newProxyInstance(bundleClass.getClassLoader(), new Class<?>[] {bundleClass},
                new TextHandler(bundleClass, resourceBundle, locale)));
    }

    private static final class TextHandler implements InvocationHandler {

        private final Class<?> bundleClass;

        private final ResourceBundle resourceBundle;

        private final Locale locale;

        TextHandler(Class<?> bundleClass, ResourceBundle resourceBundle, Locale locale) {
            this.bundleClass = bundleClass;
            this.resourceBundle = resourceBundle;
            this.locale = locale;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Methods of Object reach the handler too: equals and hashCode go by proxy identity,
            // and toString, like any other Object method, gives fixed text.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "I18NMessages proxy";
                }
            }
            if (isGetByName(method)) {
                return getByName((String) args[0]);
            }
            String text = findText(method);
            // Without arguments the text is returned as stored, so a single quote stays as
            // written; with arguments MessageFormat treats quotes as escapes, e.g. "{0} new" with
            // 3 gives "3 new".
            if (args == null || args.length == 0) {
                return text;
            }
            return new MessageFormat(text, locale).format(args);
        }

        private static boolean isGetByName(Method method) {
            return "get".equals(method.getName()) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == String.class;
        }

        private String getByName(String key) {
            if (key == null) {
                return null;
            }
            try {
                // getMethod with no parameter types finds only a public method taking no
                // arguments, so a key naming a method with parameters falls back to the key
                // itself.
                return findText(bundleClass.getMethod(key));
            } catch (NoSuchMethodException e) {
                return key;
            }
        }

        private String findText(Method method) {
            if (resourceBundle != null && resourceBundle.containsKey(method.getName())) {
                return resourceBundle.getString(method.getName());
            }
            StringBundle.Default defaultText = method.getAnnotation(StringBundle.Default.class);
            return defaultText != null ? defaultText.value() : method.getName();
        }
    }
}
