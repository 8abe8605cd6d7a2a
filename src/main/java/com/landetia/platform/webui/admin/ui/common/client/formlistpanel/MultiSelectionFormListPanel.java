/*
 * Sets up a list grid whose rows can be selected several at a time, keyed by the given key
 * provider. Each selection change reruns validate and marks the list as changed. Re-sorting is
 * held back until the pointer leaves the grid, so rows do not move under the user while they are
 * clicking.
 */
package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Node;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;
import com.landetia.wx.table.client.data.RowData;

/**
 * Form list panel widget containing and handling data grid with multi selection model.
 */
public abstract class MultiSelectionFormListPanel<T, R extends RowData<T>> extends FormListPanel<T, R> {

    public DataGrid<R> getMultiSelectionDataGrid(AdminColumnFactory<T, R> columnFactory, ProvidesKey<R> keyProvider) {

        // The selection model and grid must be assigned before getGrid, which reads both to build
        // the grid and registers the handler on this model.
        this.selectionModel = new MultiSelectionModel<R>(keyProvider);
        this.adminGrid = GWT.create(AdminGrid.class);
        this.adminGrid.setAddHorizontalScrollbarSpace(false);
        
        final DataGrid<R> dataGrid = getGrid(columnFactory, new SelectionChangeEvent.Handler() {

            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
                validate();
                selectionChanged = true;
            }
        });
        dataGrid.addDomHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                EventTarget related = event.getRelatedTarget();
                // Mouseout also fires when the pointer moves between child elements. A related
                // target still inside the grid means the pointer has not left, so nothing happens.
                if (related != null && Node.is(related) && dataGrid.getElement().isOrHasChild(Node.as(related))) {
                    return;
                }
                if (selectionChanged) {
                    // The flag is cleared first, so a run of selection changes leads to a single
                    // re-sort when the pointer leaves.
                    selectionChanged = false;
                    updateSort();
                }
            }
        }, MouseOutEvent.getType());
        return dataGrid;
    }

}
