/*
 * Declares the CSS class names that AdminCommon.css adds on top of the theme's base styles; each
 * accessor returns one class name.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Add CSS definitions to AdminCommon.css
 */
public interface AdminCommonCss extends ThemeBasedCss {

    String buttonTheme();

    String addNewButton();

    String actionCell();

    String actionCellItem();

    String editButtonPanel();

    String editButton();

    String inheritWidth();

    String formInputHeaderLabel();

}
