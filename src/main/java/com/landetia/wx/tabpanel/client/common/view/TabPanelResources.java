/*
 * GWT client bundle for the tab bars, holding the help icon and a style sheet built from two
 * source files.
 */
package com.landetia.wx.tabpanel.client.common.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

public interface TabPanelResources extends ThemedResources {

    TabPanelResources INSTANCE = GWT.create(TabPanelResources.class);

    @ClientBundle.Source("images/Help.png")
    ImageResource help();

    /**
     * Narrows the theme bundle's css() to TabPanelCss; the base sheet is listed first so the rules
     * in TabPanel.css can use and override it.
     */
    @Override
    @ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "TabPanel.css" })
    TabPanelCss css();
}
