package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

/**
 * Provide both java interface to image and CSS resources. Actual fields are
 * accessed via {@code AdminUserResources.INSTANCE}, for example,
 * {@code AdminUserResources.INSTANCE.css().listBox()}.
 */
public interface AdminUserResources extends ThemedResources {

    /**
     * GWT.create runs the deferred binding generator once; all callers share this one instance so
     * the CSS is built a single time.
     */
    static final AdminUserResources INSTANCE = GWT.create(AdminUserResources.class);

    @ClientBundle.Source("images/Help.png")
    ImageResource help();

    /**
     * Both stylesheets are merged into one resource, and the shared theme file is listed first so
     * AdminUser.css rules can override it.
     */
    @Override
    @ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminUser.css" })
    AdminUserCss css();
}
