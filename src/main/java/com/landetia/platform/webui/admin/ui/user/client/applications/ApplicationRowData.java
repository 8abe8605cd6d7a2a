/*
 * Turns an Application into grid cells: code at column index 0, then description at index 1. Any
 * column factory that reads cells by index depends on this order.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.table.client.data.RowData;

public class ApplicationRowData extends RowData<Application>{

    public ApplicationRowData(Application subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Application application) {
        columnObjectList.add(application.getCode());
        columnObjectList.add(application.getDescription());
    }

}
