package com.landetia.platform.webui.admin.ui.identity.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * css aliases for the admin/identity module
 */
public interface AdminIdentityCss extends ThemeBasedCss {

    /**
     * password config input label style
     * 
     * @return css style name
     */
    String passwordConfigInputLabel();

    /**
     * identity config input label style
     * 
     * @return css style name
     */
    String identityConfigInputLabel();

}
