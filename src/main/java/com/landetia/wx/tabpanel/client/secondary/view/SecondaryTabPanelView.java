/*
 * Base for the views of sub tab bars; taking a SecondaryTabPanel limits them to the secondary
 * style and bar height.
 */
package com.landetia.wx.tabpanel.client.secondary.view;

import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.landetia.wx.tabpanel.client.common.view.TabPanelView;

/**
 * View of a secondary tab bar.
 */
public abstract class SecondaryTabPanelView extends TabPanelView {

    /**
     * The subclass's initButtons runs inside this super call, before any of the subclass's own
     * fields are set.
     */
    protected SecondaryTabPanelView(final AcceptsOneWidget tabContentArea, final SecondaryTabPanel tabPanel) {
        super(tabContentArea, tabPanel);
    }
}
