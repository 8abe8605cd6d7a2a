/*
 * A GWT client bundle for the membership grid, holding two horizontally repeating header
 * background images and a stylesheet built from three CSS sources. OrganizationMembershipGrid
 * hands out INSTANCE as its DataGrid resources.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.DataGrid;

public interface OrganizationMembershipDataGridResources extends DataGrid.Resources
{
   OrganizationMembershipDataGridResources INSTANCE = GWT.create(OrganizationMembershipDataGridResources.class);

   @Source("images/DataGridHeaderDayBg.png")
   @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
   ImageResource headerDayBackground();

   @Source("images/DataGridHeaderNightBg.png")
   @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
   ImageResource headerNightBackground();

   /**
    * The sources are joined in the listed order, so rules in OrganizationMembershipDataGrid.css
    * come last and can override the default DataGrid and theme rules.
    */
   @Override
   @Source({"com/google/gwt/user/cellview/client/DataGrid.css",
           "com/landetia/wx/theme/common/ThemeBasedCss.css",
           "OrganizationMembershipDataGrid.css"})
   OrganizationMembershipDataGridCss dataGridStyle();

}
