/*
 * Grid row wrapper for one Preference, exposing code, value and description as cells in the same
 * order the column factory defines.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.table.client.data.RowData;

public class PreferenceRowData extends RowData<Preference> {

    public PreferenceRowData(Preference subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Preference preference) {
        columnObjectList.add(preference.getCode());
        columnObjectList.add(preference.getValue());
        columnObjectList.add(preference.getDescription());
    }
}
