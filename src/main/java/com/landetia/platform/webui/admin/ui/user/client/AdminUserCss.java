package com.landetia.platform.webui.admin.ui.user.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Interface for AdminUser.css stylesheet. The methods here should correspond
 * to css class names. Hyphenated class names translate to camel case, for
 * example, {@code table-container} translates to {@code tableContainer()}.
 * 
 * @see {@link AdminUserResources} documentation for more info on style injection.
 */
public interface AdminUserCss extends ThemeBasedCss {

    String formInputHeaderLabel();

    String tableSelectorHeaderLabel();

    String tableSelectorErrorIcon();

    String tableSelectorErrorLabel();

    String listBox();

    String userButtonPanel();

    String selectedOrganizationLabel();

    String multiLineListBox();

    String radioButton();

    String displayInline();

    String listPanelIntroLabel();

    String resetPasswordButton();

    String userCenterPanel();
}
