package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns for the role grid, in display order: code, description, permissions.
 */
public class RoleColumnFactory extends AdminColumnFactory<Role, RoleRowData>
{
  private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

	/**
	 * Construct the list of column definitions for a cell table.
	 * @return all columns supported by this table.
	 * @see GridColumn
	 */
  protected List<GridColumn> getGridColumnList()
  {
      // Widths are CSS em values; the data columns add up to 55em, besides the action column.
      List<GridColumn> columnList = new ArrayList<GridColumn>();
      
			columnList.add(new GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "10em"));
    	columnList.add(new GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "15em"));
    	columnList.add(new GridColumn(MESSAGES.permissions(), ColumnFactory.Type.STRING, "30em"));
    	
      return columnList;
  }


	/**
	 * Get width of the action column.
	 * @return width of the action column 
	 */
	public String getActionColumnLength()
	{
		// Width of the column holding the row action buttons, as a CSS length.
		return "10em";
	}
}
