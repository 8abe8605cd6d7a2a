/*
 * An admin grid for membership rows whose only customisation is to draw itself with
 * OrganizationMembershipDataGridResources, meaning its header images and combined stylesheet.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.user.cellview.client.DataGrid;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;

public class OrganizationMembershipGrid extends AdminGrid<OrganizationMembership, OrganizationMembershipRowData>
{
   @Override
   protected DataGrid.Resources getDataGridResources()
   {
      return OrganizationMembershipDataGridResources.INSTANCE;
   }
}
