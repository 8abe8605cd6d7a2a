package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcepanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.webui.admin.ui.common.client.formlistpanel.MultiSelectionFormListPanel;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextCss;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextResources;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.table.client.data.StringDataFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * SourceListPanel is a multi selection list form panel implementation for Source
 * entity.
 *
 */
public class SourceListPanel
        extends MultiSelectionFormListPanel<Source, SourceRowData> {
    private static final AdminViewContextCss CSS =
            AdminViewContextResources.INSTANCE.css();
    private static final AdminViewContextMessages MESSAGES =
            GWT.create(AdminViewContextMessages.class);

    // UI Binder interface inner class.
    static interface Binder extends UiBinder<DockLayoutPanel, SourceListPanel> {
    }

    private static final Binder BINDER = GWT.create(Binder.class);

    @UiField
    Label headerLabel;

    @UiField(provided = true)
    Image errorIcon;

    @UiField(provided = true)
    Label errorLabel;

    @UiField
    Label searchLabel;

    @UiField
    TextBox searchBox;

    protected List<SourceRowData> rowDataList = new ArrayList<>();

    protected InputErrorDisplay inputErrorDisplay;

    protected List<String> originalSelectedSourceList;

    public SourceListPanel() {
        // Styles must be injected before any CSS class names below take effect.
        CSS.ensureInjected();

        inputErrorDisplay = new InputErrorDisplay("error", false, true);
        inputErrorDisplay.hide();

        // errorIcon and errorLabel are provided UiFields, so they must be assigned before
        // createAndBindUi runs.
        errorIcon = inputErrorDisplay.getErrorIcon();
        errorIcon.addStyleName(CSS.projectionErrorIcon());

        errorLabel = inputErrorDisplay.getErrorMessageLabel();
        errorLabel.addStyleName(CSS.projectionErrorLabel());

        // UiFields not marked provided are only non-null after this call, so header and search
        // setup must follow it.
        initWidget(BINDER.createAndBindUi(this));

        headerLabel.addStyleName(CSS.formInputHeaderLabel());
        headerLabel.addStyleName(CSS.projectionHeaderLabel());

        searchLabel.setText(MESSAGES.search());
        searchBox.ensureDebugId("sources-searchBox");
    }

    /**
     * Called by UiBinder during createAndBindUi, so the grid exists before the constructor
     * continues.
     */
    @UiFactory
    DataGrid<SourceRowData> createDataGrid() {
        DataGrid<SourceRowData> grid = getMultiSelectionDataGrid(
                new SourceColumnFactory(), SourceRowData.KEY_PROVIDER);
        grid.ensureDebugId("sources-dataGrid");
        return grid;
    }

    /**
     * Each key release refilters the grid by the current text; the cast assumes the provider's
     * filter is a StringDataFilter.
     */
    @UiHandler("searchBox")
    void searchBoxKey(KeyUpEvent event) {
        ((StringDataFilter<SourceRowData>) adminGrid.getDataProvider()
                .getFilter()).setString(searchBox.getText());
    }

    /**
     * Initializes the list panel with the available source and the selected
     * ones.
     *
     * @param sourceList         The current list of available sources.
     * @param selectedSourceCodeList The currently selected source list.
     */
    public void initialize(List<Source> sourceList,
                           List<String> selectedSourceCodeList) {
        // The caller's list is kept by reference and later compared in isModified.
        originalSelectedSourceList = selectedSourceCodeList;
        // Rows are appended to rowDataList, so calling initialize twice would list each source
        // again.
        for (Source source : sourceList) {
            SourceRowData rowData = new SourceRowData(source);
            // Selection is by source code, while the grid keys rows by source id.
            selectionModel.setSelected(rowData, selectedSourceCodeList
                    .contains(rowData.getSubject().getCode()));
            rowDataList.add(rowData);
        }
        getDataProvider().setListData(rowDataList);
    }

    /**
     * Updates the given source list with the selected source code list.
     *
     * @param sourceCodeList The list which needs to be updated with selected
     *                       source code list.
     */
    public void updateValue(List<String> sourceCodeList) {
        // The given list is cleared first, so it ends holding only the currently selected codes,
        // in row order.
        sourceCodeList.clear();

        for (SourceRowData rowData : rowDataList) {
            if (selectionModel.isSelected(rowData)) {
                sourceCodeList.add(rowData.getSubject().getCode());
            }
        }
    }

    /**
     * Checks for the validity of the entire panel ( does the internal
     * validation ) and inform the observer if any.
     *
     * @return True if the panel has valid values else false.
     */
    public boolean validate() {
        // Always notifies the observer, even when nothing changed.
        boolean valid = validateWithoutNotify();
        notifyValidationObserver(valid);

        return valid;
    }

    /**
     * Validates the panel without notifying the observer ( does the internal
     * validation ).
     *
     * @return True if the panel is valid else false.
     */
    public boolean validateWithoutNotify() {
        // No rules apply to the selection, so any choice, including none, is valid.
        return true;
    }

    /**
     * Returns true if the value of the panel got modified ; false otherwise.
     *
     * @return True if modified else false.
     */
    public boolean isModified() {
        // Rebuilds the current selection the same way updateValue does.
        List<String> selectedSourceCodeList = new ArrayList<>();
        for (SourceRowData rowData : rowDataList) {
            if (selectionModel.isSelected(rowData)) {
                selectedSourceCodeList.add(rowData.getSubject().getCode());
            }
        }
        // Equal size plus containment treats the lists as sets; for example original [A, B] and
        // selected [B, A] is unmodified.
        return originalSelectedSourceList.size() !=
                selectedSourceCodeList.size() || !originalSelectedSourceList
                .containsAll(selectedSourceCodeList);
    }
}
