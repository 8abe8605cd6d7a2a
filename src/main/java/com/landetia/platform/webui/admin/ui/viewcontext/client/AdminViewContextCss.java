package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * AdminViewContextCss.
 * 
 */
public interface AdminViewContextCss extends ThemeBasedCss {

    /**
     * formInputHeaderLabel.
     *
     * @return String
     */
    String formInputHeaderLabel();

    /**
     * projectionHeaderLabel.
     *
     * @return String
     */
    String projectionHeaderLabel();

    /**
     * projectionErrorIcon.
     *
     * @return String
     */
    String projectionErrorIcon();

    /**
     * projectionErrorLabel.
     *
     * @return String
     */
    String projectionErrorLabel();
}
