package com.landetia.platform.webui.admin.ui.common.client.formlistpanel;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Command;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SetSelectionModel;
import com.landetia.wx.common.client.time.WxScheduler;
import com.landetia.wx.table.client.DataGrid;
import com.landetia.wx.table.client.data.Selectable;

/**
 * Treats a click on any cell of a row as a click on the row's checkbox in the given column.
 */
public class FullRowCheckboxEventTranslator<R> extends DefaultSelectionEventManager.CheckboxEventTranslator<R> {

    private final int selectedColumn;

    public FullRowCheckboxEventTranslator(int column) {
        super(column);
        selectedColumn = column;
    }

    /**
     * The same as in base class, but this one is aware about which column checkbox is actually used for selection. If the user clicks some other Cell than the checkbox one the row is not
     * selected by default and for that case a translation to row click is initiated
     */
    @Override
    public DefaultSelectionEventManager.SelectAction translateSelectionEvent(CellPreviewEvent<R> event) {
        NativeEvent nativeEvent = event.getNativeEvent();
        if ("click".equals(nativeEvent.getType())) {
            DefaultSelectionEventManager.SelectAction action = null;
            // A negative column means a checkbox in any column counts.
            if (selectedColumn <= -1 || selectedColumn == event.getColumn()) {
                action = handleClickOnCheckbox(event);
            }
            // Falls back to row handling when the click was not on a checkbox or hit another
            // column.
            if (action == null) {
                action = handleClickOnRow(event);
            }

            return action;
        }
        // Non-click events, such as keys, get the default handling.
        return DefaultSelectionEventManager.SelectAction.DEFAULT;
    }

    /**
     * Based on the base class, but also updates Selectable rows and clears the selection when the checkbox and the
     * selection model are out of sync.
     */
    DefaultSelectionEventManager.SelectAction handleClickOnCheckbox(final CellPreviewEvent<R> event) {
        // Only a real checkbox input target counts; other targets return null so the row handler
        // runs.
        Element target = (Element) event.getNativeEvent().getEventTarget().cast();
        InputElement inputElem = getCheckBox(target);
        if (inputElem != null) {
            if (event.getValue() instanceof Selectable) {
                ((Selectable) event.getValue()).setSelected(inputElem.isChecked());
            }

            // Some code places we try to manipulate the checkbox UI explicitly.
            // But, some times the UI and selection model seems to be out of sync so some additional check is needed!
            boolean selected = event.getDisplay().getSelectionModel().isSelected(event.getValue());
            //@formatter:off
            if (!selected 
                && !inputElem.isChecked()) {
                // Deferred so that the clear runs after the selection action returned below has
                // been applied.
                WxScheduler.getScheduler().scheduleDeferred(new Command() {
                    @Override
                    public void execute() {
                        DataGrid dataGrid = (DataGrid) event.getDisplay();
                        SetSelectionModel singleSelectionModel = (SetSelectionModel) dataGrid.getSelectionModel();
                        singleSelectionModel.clear(); // Causes unselect also to the table checkbox.
                    }
                });
            }
            //@formatter:on
            return (inputElem.isChecked()) ? DefaultSelectionEventManager.SelectAction.SELECT
                    : DefaultSelectionEventManager.SelectAction.DESELECT;
        }
        return null;
    }

    DefaultSelectionEventManager.SelectAction handleClickOnRow(final CellPreviewEvent<R> event) {
        DataGrid dataGrid = (DataGrid) event.getDisplay();
        // An out-of-range selectedColumn falls back to column 0.
        int cbIndex = 0;
        if (selectedColumn >= 0 && selectedColumn < dataGrid.getColumnCount()) {
            cbIndex = selectedColumn;
        }
        NodeList<Element> nl = dataGrid.getRowElement(event.getIndex()).getCells().getItem(cbIndex).getElementsByTagName("input");
        // Finding a checkbox only ever checks it, so a row click selects and never deselects. The
        // checkbox itself deselects.
        if (nl != null) {
            Element target = nl.getItem(0);
            InputElement inputElem = getCheckBox(target);
            if (inputElem != null) {
                if (!inputElem.isChecked()) {
                    inputElem.setChecked(true);
                }

                if (event.getValue() instanceof Selectable) {
                    ((Selectable) event.getValue()).setSelected(inputElem.isChecked());
                }
                return (inputElem.isChecked()) ? DefaultSelectionEventManager.SelectAction.SELECT
                        : DefaultSelectionEventManager.SelectAction.IGNORE;
            }
        }
        // When no checkbox is found in the row, the default toggle applies.
        return DefaultSelectionEventManager.SelectAction.TOGGLE;
    }

    private InputElement getCheckBox(Element target) {
        // Tag and type are compared ignoring case, since DOM tag names may come back in upper
        // case.
        if ("input".equalsIgnoreCase(target.getTagName())) {
            InputElement inputElem = (InputElement) target.cast();
            if ("checkbox".equalsIgnoreCase(inputElem.getType())) {
                return inputElem;
            }
        }
        return null;
    }
}
