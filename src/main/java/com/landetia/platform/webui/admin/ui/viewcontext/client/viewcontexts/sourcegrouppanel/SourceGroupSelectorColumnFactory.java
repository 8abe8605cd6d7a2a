/*
 * Defines the six columns of the source group selector grid: a radio button column, then name, id
 * and type, then two integer counts. Each column gets a header from the localized messages and a
 * width. SourceGroupSelectorRowData adds its values for each row in this same order.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcegrouppanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class SourceGroupSelectorColumnFactory extends AdminColumnFactory<RootGroup, SourceGroupSelectorRowData> {
    
    private static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);
    
    @Override
    protected Column<SourceGroupSelectorRowData, SourceGroupSelectorRowData> getActionsColumn() {
        
        // No actions column is returned for this grid.
        return null;
    }

    @Override
    protected List<GridColumn> getGridColumnList() {
        
        List<GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        // The radio button column has an empty header and the narrowest width, and the row data
        // starts its value as false.
        columnList.add(new GridColumn("", Type.RADIOBUTTON, "0.5em"));
        columnList.add(new GridColumn(MESSAGES.sourceGroupNameColumn(), Type.STRING, "3.5em"));
        columnList.add(new GridColumn(MESSAGES.sourceGroupIdColumn(), Type.STRING, "3em"));
        columnList.add(new GridColumn(MESSAGES.sourceGroupTypeColumn(), Type.STRING, "3em"));
        // The two count columns are typed as integers to match the list sizes that the row data
        // stores.
        columnList.add(new GridColumn(MESSAGES.totalNumberOfGroupsColumn(), Type.INTEGER, "1em"));
        columnList.add(new GridColumn(MESSAGES.totalNumberOfSourcesColumn(), Type.INTEGER, "1em"));
        return columnList;
    }
}
