package com.landetia.wx.localization;

import java.util.Locale;

/**
 * Supplies the locale of the current user.
 */
public interface I18NLocale {

    /**
     * Without an implementation, I18NMessagesImpl uses Locale.ROOT and gives the base texts.
     */
    Locale getLocale();
}
