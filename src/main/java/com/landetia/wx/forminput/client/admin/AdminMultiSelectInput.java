/*
 * Shows a fixed set of choices in a multi-select list box in which item i matches entries index i,
 * so selections are read and set by position. Validation requires at least one selected choice and
 * sets the error display's visibility. Modification compares the selected values, in list order,
 * with a list captured by clearModified or by setValues with keepAsUnchanged.
 */
package com.landetia.wx.forminput.client.admin;

import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.forminput.client.FormInput;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list box in which several choices can be selected; at least one must be. Its change events
 * tell a form that the selection changed.
 *
 * @param <T> type of the values
 */
public class AdminMultiSelectInput<T> extends Composite implements FormInput, HasChangeHandlers {

    private final ListBox listBox = new ListBox();
    private final List<SelectElement<T>> entries = new ArrayList<SelectElement<T>>();
    private InputErrorDisplay inputError;
    /**
     * Starts empty, so isModified stays false until a choice is selected.
     */
    private List<T> originalValues = new ArrayList<T>();

    public AdminMultiSelectInput(final List<SelectElement<T>> choices) {
        listBox.setMultipleSelect(true);
        FormInputResources.INSTANCE.css().ensureInjected();
        listBox.addStyleName(FormInputResources.INSTANCE.css().listInput());
        for (SelectElement<T> choice : choices) {
            entries.add(choice);
            // The item value is the entry index as text; items and entries are added together, so
            // their positions stay aligned.
            listBox.addItem(choice.getText(), String.valueOf(entries.size() - 1));
            if (choice.getTitle() != null) {
                // Sets the tooltip on the option element just added, which is the last option in
                // the box.
                listBox.getElement().getElementsByTagName("option").getItem(listBox.getItemCount() - 1)
                        .setTitle(choice.getTitle());
            }
        }
        initWidget(listBox);
    }

    /**
     * Sorts the choices by their text, ignoring case.
     */
    public static <T> void sort(final List<SelectElement<T>> choices, final boolean ascending) {
        Collections.sort(choices, new Comparator<SelectElement<T>>() {
            @Override
            public int compare(final SelectElement<T> e1, final SelectElement<T> e2) {
                // Null texts compare as empty strings, so they come first in ascending order.
                String t1 = e1.getText() == null ? "" : e1.getText();
                String t2 = e2.getText() == null ? "" : e2.getText();
                int result = t1.compareToIgnoreCase(t2);
                // Negating the result reverses the order for descending sorts; ties keep their
                // order because Collections.sort is stable.
                return ascending ? result : -result;
            }
        });
    }

    /**
     * @return the values of the selected choices, in list order
     */
    public List<T> getValues() {
        List<T> values = new ArrayList<T>();
        for (int i = 0; i < entries.size(); i++) {
            if (listBox.isItemSelected(i)) {
                values.add(entries.get(i).getValue());
            }
        }
        return values;
    }

    /**
     * Selects the choices with the given values and no others.
     *
     * @param keepAsUnchanged true to take the selection as the unchanged one
     */
    public void setValues(final List<T> values, final boolean keepAsUnchanged) {
        for (int i = 0; i < entries.size(); i++) {
            // Matching uses contains, which relies on equals. A null list deselects every choice,
            // and values that are not among the choices are ignored.
            listBox.setItemSelected(i, values != null && values.contains(entries.get(i).getValue()));
        }
        // Without keepAsUnchanged, the new selection is compared against the previously captured
        // list and may count as a change.
        if (keepAsUnchanged) {
            clearModified();
        }
    }

    /**
     * Leaves originalValues alone, so clearing a selection that was captured as non-empty makes
     * isModified return true.
     */
    public void clearSelection() {
        for (int i = 0; i < entries.size(); i++) {
            listBox.setItemSelected(i, false);
        }
    }

    @Override
    public boolean validate() {
        // An empty selection fails, and so does a list that has no choices at all.
        boolean valid = !getValues().isEmpty();
        if (inputError != null) {
            inputError.setVisible(!valid);
        }
        return valid;
    }

    public void clearValidationError() {
        if (inputError != null) {
            inputError.hide();
        }
    }

    @Override
    public boolean isModified() {
        // Lists are equal only with the same elements in the same order. Because getValues always
        // returns list order, the same selection compares equal whatever order the items were
        // clicked in.
        return !getValues().equals(originalValues);
    }

    @Override
    public void clearModified() {
        originalValues = getValues();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        listBox.setEnabled(enabled);
    }

    @Override
    public void setInputError(final InputErrorDisplay inputError) {
        this.inputError = inputError;
    }

    @Override
    public HandlerRegistration addChangeHandler(final ChangeHandler handler) {
        return listBox.addChangeHandler(handler);
    }

    public void setWidthPx(final int width) {
        listBox.setWidth(width + "px");
    }

    /**
     * @return the list box
     */
    @Override
    public Widget getWidget() {
        return super.getWidget();
    }
}
