/*
 * Turns one Role into the cells of a role table row, in order: its code, its description, and its
 * permission codes sorted and joined into one string.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.wx.table.client.data.RowData;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements class to store one row data in the role list table
 */
public class RoleRowData extends RowData<Role> {

    public RoleRowData(Role subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Role subject) {
        columnObjectList.add(subject.getCode());
        columnObjectList.add(subject.getDescription());

        List<String> permissionCodeList = subject.getPermissionCodes();
        // Sorts the list the Role returns in place, in natural String order, so [WRITE, READ] is
        // shown as "READ, WRITE".
        Collections.sort(permissionCodeList);
        StringBuilder sb = new StringBuilder();
        Iterator<String> permissionIterator = permissionCodeList.iterator();
        while (permissionIterator.hasNext()) {
            sb.append(permissionIterator.next());
            // The separator goes only between codes, so there is no trailing comma and an empty
            // list gives an empty cell.
            if (permissionIterator.hasNext()) {
                sb.append(", ");
            }
        }

        columnObjectList.add(sb.toString());
    }

}
