/*
 * Resource bundle that supplies the row-selection grid's stylesheet and two header background
 * images that tile horizontally.
 */
package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.DataGrid;

public interface RowSelectionDataGridResources extends DataGrid.Resources {
   static final RowSelectionDataGridResources INSTANCE = GWT.create(RowSelectionDataGridResources.class);

   /**
    * Horizontal repeat lets the CSS tile this image across the full header width.
    */
   @ClientBundle.Source("images/DataGridHeaderDayBg.png")
   @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
   ImageResource headerDayBackground();

   @ClientBundle.Source("images/DataGridHeaderNightBg.png")
   @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
   ImageResource headerNightBackground();

   /**
    * The stylesheets are merged in this order: GWT's stock DataGrid.css, then the shared theme
    * rules, then RowSelectionDataGrid.css. This lets the local file override both.
    */
   @Override
   @ClientBundle.Source({ "com/google/gwt/user/cellview/client/DataGrid.css",
         "com/landetia/wx/theme/common/ThemeBasedCss.css", "RowSelectionDataGrid.css" })
   RowSelectionDataGridCss dataGridStyle();
}
