package com.landetia.platform.webui.admin.ui.user.client.roles.permissionpanel;

import com.google.gwt.view.client.ProvidesKey;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.wx.table.client.data.RowData;

/**
 * Implements class to store one row data in the permission list table
 */
public class PermissionRowData extends RowData<Permission> {

    /**
     * Key provider for the permission DataGrid, returns the permission id or null
     */
    public static final ProvidesKey<PermissionRowData> KEY_PROVIDER = new ProvidesKey<PermissionRowData>() {
        @Override
        public Object getKey(PermissionRowData rowData) {
            // A null row maps to a null key, as the grid may ask for the key of a missing row.
            return rowData == null ? null : rowData.getSubject().getId();
        }
    };

    public PermissionRowData(Permission subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Permission subject) {
        // The first value in this list means if the permission is selected for role
        columnObjectList.add(false);
        columnObjectList.add(subject.getCode());
        columnObjectList.add(subject.getDescription());
    }

}
