package com.landetia.wx.common.client.util;

import com.google.gwt.i18n.client.LocaleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The locales the client was compiled for.
 */
public final class ClientLocaleInfo {

    private static final String DEFAULT_LOCALE = "default";

    private ClientLocaleInfo() {
        // static access only
    }

    /**
     * @return the locale codes, such as "en" or "fi", without GWT's "default" locale
     */
    public static String[] getSupportedLocalesAsStringArray() {
        List<String> locales = new ArrayList<String>();
        for (String locale : LocaleInfo.getAvailableLocaleNames()) {
            // GWT lists a "default" locale that is not a real language, so it is left out.
            if (!DEFAULT_LOCALE.equals(locale)) {
                locales.add(locale);
            }
        }
        return locales.toArray(new String[locales.size()]);
    }

    /**
     * @return the names of the locales of {@link #getSupportedLocalesAsStringArray()} in their own
     *         language, in the same order; "" where a locale has no name
     */
    public static String[] getSupportedLocaleNamesAsStringArray() {
        String[] locales = getSupportedLocalesAsStringArray();
        String[] names = new String[locales.length];
        for (int i = 0; i < locales.length; i++) {
            String name = LocaleInfo.getLocaleNativeDisplayName(locales[i]);
            // An empty name keeps this array aligned index for index with the locale codes.
            names[i] = name == null ? "" : name;
        }
        return names;
    }
}
