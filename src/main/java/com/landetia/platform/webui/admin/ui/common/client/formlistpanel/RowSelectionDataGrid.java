/*
 * AdminGrid that swaps in the row-selection resource bundle, so its grids take their styles and
 * images from RowSelectionDataGridResources.
 */
package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.user.cellview.client.DataGrid;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;

public class RowSelectionDataGrid extends AdminGrid {

   @Override
   protected DataGrid.Resources getDataGridResources() {
      return RowSelectionDataGridResources.INSTANCE;
   }

}
