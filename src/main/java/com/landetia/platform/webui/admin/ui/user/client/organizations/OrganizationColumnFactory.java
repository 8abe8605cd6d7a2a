/*
 * Declares the organization table's columns for the admin grid: a code column and a description
 * column, both plain strings, with headers taken from the localized user messages.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class OrganizationColumnFactory extends AdminColumnFactory<Organization, OrganizationRowData>
{
  private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

  @Override
  protected List<ColumnFactory.GridColumn> getGridColumnList()
  {
    // Column order here must match the order in which OrganizationRowData adds values, code first
    // and description second, or cells land under the wrong header.
    List<ColumnFactory.GridColumn> columnList = new ArrayList<>();
    columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "15em"));
    columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "25em"));
    return columnList;
  }
}
