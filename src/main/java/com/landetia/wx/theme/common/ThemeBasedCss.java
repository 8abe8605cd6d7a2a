package com.landetia.wx.theme.common;

import com.google.gwt.resources.client.CssResource;

/**
 * Base of the style sheets that follow the theme. The theme's values come from ThemeBasedCss.css,
 * which each bundle lists before its own style sheet so that the later rules can use and override
 * them.
 */
public interface ThemeBasedCss extends CssResource {
}
