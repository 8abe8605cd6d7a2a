package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Node;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;
import com.landetia.wx.table.client.data.RowData;

/**
 *
 * Form list panel widget containing and handling data grid with single selection model.
 */
public abstract class SingleSelectionFormListPanel<T, R extends RowData<T>> extends FormListPanel<T, R> {

    /**
     * Holds the last non-null selection, so on deselect the subclass still gets the row that was
     * just unselected.
     */
    R selectedModel;

    public DataGrid<R> getSingleSelectionDataGrid(AdminColumnFactory<T, R> columnFactory) {

        this.selectionModel = new SingleSelectionModel<R>();
        // Single selection uses the row selection styling, unlike the multi selection panel.
        this.adminGrid = GWT.create(RowSelectionDataGrid.class);
        this.adminGrid.setAddHorizontalScrollbarSpace(false);

        DataGrid<R> dataGrid = getGrid(columnFactory, new SelectionChangeEvent.Handler() {

            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
                // Safe cast because this method assigned a SingleSelectionModel above.
                SingleSelectionModel<R> model = (SingleSelectionModel<R>) selectionModel;
                if (model.getSelectedObject() != null) {
                    selectedModel = model.getSelectedObject();
                }
                // The subclass is told first, so validate can check form state updated from the
                // new selection.
                onSelectionChanged(selectedModel, model.getSelectedObject() != null);
                validate();
                selectionChanged = true;
            }
        });

        dataGrid.addDomHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                EventTarget related = event.getRelatedTarget();
                if (related != null && Node.is(related) && dataGrid.getElement().isOrHasChild(Node.as(related))) {
                    return;
                }
                // Resorts only once per batch of changes, when the pointer leaves the grid.
                if (selectionChanged) {
                    selectionChanged = false;
                    updateSort();
                }
            }
        }, MouseOutEvent.getType());

        return dataGrid;
    }

    /**
     * Called whenever the selection changes. This handler could be used to update form content based to selected model object.
     *
     * @param model
     *            Model object which is surely selected when parameter selected==true. Otherwise the previously selected object.
     * @param selected
     *            Indicates if the the passed model object is selected or not.
     */
    public abstract void onSelectionChanged(R model, boolean selected);
}
