/*
 * Joins the DataGrid style names and the theme class names into one CSS resource.
 */
package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.user.cellview.client.DataGrid;
import com.landetia.wx.theme.common.ThemeBasedCss;

public interface RowSelectionDataGridCss extends DataGrid.Style, ThemeBasedCss {
}
