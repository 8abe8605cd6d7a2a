/*
 * Renders a Boolean as a radio button and reports a user's change of its checked state through the
 * value updater. The cell asks to be re-rendered when the row's selection changes and leaves
 * selection handling to the grid.
 */
package com.landetia.wx.table.client.cell;

import com.google.gwt.cell.client.AbstractEditableCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

/**
 * A radio button showing a Boolean; like a check box cell that only selects the row.
 */
public class RadioButtonCell extends AbstractEditableCell<Boolean, Boolean> {

    public RadioButtonCell() {
        // Only change and keydown events reach onBrowserEvent; clicks are not consumed here.
        super("change", "keydown");
    }

    @Override
    public boolean dependsOnSelection() {
        // Re-rendered when selection changes, so the checked mark follows the selection model.
        return true;
    }

    @Override
    public boolean handlesSelection() {
        // False leaves the grid's own selection behavior in effect for clicks on this cell.
        return false;
    }

    @Override
    public boolean isEditing(final Context context, final Element parent, final Boolean value) {
        return false;
    }

    @Override
    public void onBrowserEvent(final Context context, final Element parent, final Boolean value,
                               final NativeEvent event, final ValueUpdater<Boolean> valueUpdater) {
        // Keydown is received but ignored; only a change pushes the input's checked state, and
        // only when an updater exists.
        if ("change".equals(event.getType()) && valueUpdater != null) {
            InputElement input = parent.getFirstChild().cast();
            valueUpdater.update(input.isChecked());
        }
    }

    @Override
    public void render(final Context context, final Boolean value, final SafeHtmlBuilder sb) {
        if (Boolean.TRUE.equals(value)) {
            // tabindex -1 keeps the button out of keyboard tab order.
            sb.appendHtmlConstant("<input type=\"radio\" tabindex=\"-1\" checked/>");
        } else {
            sb.appendHtmlConstant("<input type=\"radio\" tabindex=\"-1\"/>");
        }
    }
}
