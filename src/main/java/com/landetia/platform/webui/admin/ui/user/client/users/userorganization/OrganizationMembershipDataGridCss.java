/*
 * A CSS resource type that joins DataGrid's style classes with the theme-based classes for the
 * membership grid.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.user.cellview.client.DataGrid;
import com.landetia.wx.theme.common.ThemeBasedCss;

public interface OrganizationMembershipDataGridCss extends DataGrid.Style, ThemeBasedCss
{
}
