/*
 * Adapts a Source into a grid row whose column objects are a false selection flag, the code and
 * the type. It keys rows by the Source id for selection tracking.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcepanel;

import com.google.gwt.view.client.ProvidesKey;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.wx.table.client.data.RowData;

public class SourceRowData extends RowData<Source> {
    /**
     * The key provider that provides the unique ID of a Source row data.
     */
    public static final ProvidesKey<SourceRowData> KEY_PROVIDER =
            new ProvidesKey<SourceRowData>() {
                @Override
                public Object getKey(SourceRowData rowData) {
                    // Keys by id, so a selection model treats two row objects built from Sources
                    // with the same id as one row; a null row yields a null key.
                    return rowData == null ? null : rowData.getSubject().getId();
                }
            };

    public SourceRowData(Source subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Source source) {
        // Selection column starts unselected
        columnObjectList.add(false);
        columnObjectList.add(source.getCode());
        columnObjectList.add(source.getType());
    }
}
