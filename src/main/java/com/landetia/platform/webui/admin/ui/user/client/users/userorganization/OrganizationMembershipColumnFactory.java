/*
 * Defines the four columns of the membership grid (selection checkbox, organization, roles, rank)
 * and the tie-break order used when rows compare equal on the main sort. The grid gets no actions
 * column, because getActionsColumn returns null.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMembershipColumnFactory extends AdminColumnFactory<OrganizationMembership, OrganizationMembershipRowData>
{
   protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

   public OrganizationMembershipColumnFactory()
   {
   }

   @Override
   protected List<ColumnFactory.GridColumn> getGridColumnList()
   {
      // The order of this list sets the column indexes read by getColumnObject: 0 is selection, 1
      // is organization, 2 is roles and 3 is rank. secondarySort reads indexes 1 and 3, so
      // reordering these columns means updating it too.
      List<ColumnFactory.GridColumn> columnList = new ArrayList<>();
      columnList.add(new ColumnFactory.GridColumn(MESSAGES.selected(), ColumnFactory.Type.EDITABLE_BOOLEAN_SELECTION, "5em"));
      columnList.add(new ColumnFactory.GridColumn(MESSAGES.organization(), ColumnFactory.Type.STRING, "10em"));
      columnList.add(new ColumnFactory.GridColumn(MESSAGES.roles(), ColumnFactory.Type.STRING, "15em"));
      columnList.add(new ColumnFactory.GridColumn(MESSAGES.rank(), ColumnFactory.Type.INTEGER, "4em"));
      return columnList;
   }
   @Override
   protected Column<OrganizationMembershipRowData , OrganizationMembershipRowData> getActionsColumn()
   {
      return null;
   }

   @Override
   protected int secondarySort(OrganizationMembershipRowData o1, OrganizationMembershipRowData o2)
   {
      // Rank decides first: ranks 2 and 5 give a negative result, so rank 2 sorts first. Only
      // equal ranks fall through to comparing the organization strings.
      int result = ((Integer) o1.getColumnObject(3)).compareTo((Integer) o2.getColumnObject(3));
      return result != 0 ? result : compareStrings((String) o1.getColumnObject(1),(String) o2.getColumnObject(1));
   }

}
