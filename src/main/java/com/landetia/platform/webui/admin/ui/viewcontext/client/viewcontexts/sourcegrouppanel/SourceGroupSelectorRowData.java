/*
 * Turns one RootGroup into a grid row. It adds the column values in the selector column factory's
 * order: an initial false for the radio button, then the name, id and type, then the count of
 * source groups and the count of source ids.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcegrouppanel;

import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.wx.table.client.data.RowData;

public class SourceGroupSelectorRowData extends RowData<RootGroup> {

    public SourceGroupSelectorRowData(RootGroup user) {
        super(user);
    }

    @Override
    protected void setColumnObjectList(RootGroup rootGroup) {
        columnObjectList.add(false);
        columnObjectList.add(rootGroup.getName());
        columnObjectList.add(rootGroup.getId());
        columnObjectList.add(rootGroup.getType());
        columnObjectList.add(rootGroup.getAllSourceGroups(true).size());
        columnObjectList.add(rootGroup.getAllSourceIds().size());
    }
}
