package com.landetia.wx.theme.common;

import com.google.gwt.resources.client.ClientBundle;

/**
 * A bundle whose style sheet follows the theme; sub interfaces narrow {@link #css()} to their own
 * style interface.
 */
public interface ThemedResources extends ClientBundle {

    /**
     * Sub interfaces narrow this by a covariant return type, as TabPanelResources does.
     */
    ThemeBasedCss css();
}
