package com.landetia.wx.localization;

/**
 * Gives the texts of a {@link StringBundle} in the locale of the current user.
 *
 * @param <T> the bundle interface
 */
public interface I18NMessages<T> {

    /**
     * @return the bundle for the current locale
     */
    T get();
}
