/*
 * Style names for the primary and secondary tab bars, read through GWT CssResource accessors from
 * the theme's base sheet and the tab panel sheet.
 */
package com.landetia.wx.tabpanel.client.common.view;

import com.google.gwt.resources.client.CssResource;
import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Style names of the primary and secondary tab bars.
 */
public interface TabPanelCss extends ThemeBasedCss {

    String primaryTabPanel();

    String secondaryTabPanel();

    String tabBar();

    String toolBar();

    String tabButton();

    /**
     * Maps the method to the hyphenated CSS class, since a hyphen cannot appear in a Java method
     * name.
     */
    @CssResource.ClassName("tabButton-selected")
    String tabButtonSelected();

    String tabContent();

    String helpButton();
}
