/*
 * Wraps one organization as a table row, exposing its code and then its description as the cell
 * values, in the order the column factory declares its columns.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.wx.table.client.data.RowData;

public class OrganizationRowData extends RowData<Organization>
{
  
  public OrganizationRowData(Organization subject)
  {
    super(subject);
  }
  
  @Override
  protected void setColumnObjectList(Organization organization)
  {
    columnObjectList.add(organization.getCode());
    columnObjectList.add(organization.getDescription());
  }
  
}
