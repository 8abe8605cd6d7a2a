package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;
import com.landetia.wx.forminput.client.ValidationObserver;
import com.landetia.wx.table.client.data.DataProvider;
import com.landetia.wx.table.client.data.RowData;

public abstract class FormListPanel<T, R extends RowData<T>> extends ResizeComposite {

    /**
     * Optional; a null observer means validation results are dropped.
     */
    protected ValidationObserver validationObserver;
    /**
     * Set on selection change and cleared on mouse out, so sorting waits until the pointer leaves
     * the grid.
     */
    protected boolean selectionChanged;
    protected SelectionModel<R> selectionModel;
    protected AdminGrid<T, R> adminGrid;

    /**
     * Sends the validation result to the listener, which is probably the EditPanelController which notifies the dialog.
     *
     * @param valid
     *            True if the validation is ok, false otherwise.
     */
    protected void notifyValidationObserver(boolean valid) {
        if (null != validationObserver) {
            validationObserver.onValidate(valid);
        }
    }

    public void setValidationObserver(ValidationObserver entryObserver) {
        this.validationObserver = entryObserver;
    }

    public ValidationObserver getValidationObserver() {
        return validationObserver;
    }

    /**
     * adminGrid and selectionModel must be assigned before this call. A subclass does this, as the
     * multi and single selection panels do.
     */
    public DataGrid<R> getGrid(AdminColumnFactory<T, R> columnFactory, SelectionChangeEvent.Handler entryHandler) {
        DataGrid<R> dataGrid = adminGrid.getGrid(columnFactory, this.selectionModel);

        // Choose the type of CellPreviewEvent handler based on the cell type.
        Cell<?> cell = dataGrid.getColumn(0).getCell();
        DefaultSelectionEventManager<R> eventManager;
        if (cell instanceof CheckboxCell) {
            // Use the translator, which handles clicking of rows as selections.
            eventManager = DefaultSelectionEventManager.<R> createCustomManager(new FullRowCheckboxEventTranslator<R>(0));
        } else {
            // Use the default manager.
            eventManager = DefaultSelectionEventManager.<R> createDefaultManager();
        }
        dataGrid.setSelectionModel(this.selectionModel, eventManager);

        // Register the selection handler.
        this.selectionModel.addSelectionChangeHandler(entryHandler);

        return dataGrid;
    }

    /**
     * Refreshes the sorting of the list.
     */
    public void updateSort() {
        this.getDataProvider().updateSort();
    }

    /**
     * Method to validate the selections in the grid. Each implementation should validate that.
     *
     * @return boolean: True if the grid selection is acceptable.
     */
    public abstract boolean validate();

    public SelectionModel<R> getSelectionModel() {
        return this.selectionModel;
    }

    public DataProvider<T, R> getDataProvider() {
        return this.adminGrid.getDataProvider();
    }

}
