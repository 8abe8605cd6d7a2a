package com.landetia.wx.forminput.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of choices; its value is the value of the chosen entry.
 *
 * @param <T> type of the values
 */
public class SingleChoiceInput<T> extends Composite implements FormInput, HasValueChangeHandlers<T> {

    /**
     * How the list starts and what it accepts.
     */
    public enum Type {
        /** The first choice is selected to begin with. */
        SELECT_FIRST,
        /** Nothing is selected to begin with (an empty line is shown), and a choice must be made. */
        FORCE_SELECTION
    }

    protected final ListBox listBox = new ListBox();
    private final Type type;
    private final List<SelectElement<T>> entries = new ArrayList<SelectElement<T>>();
    private int defaultSelectionIndex = -1;
    private InputErrorDisplay inputError;
    private T originalValue;

    public SingleChoiceInput(final List<SelectElement<T>> choices, final Type type) {
        this.type = type;
        if (type == Type.FORCE_SELECTION) {
            // This empty first item shifts every entry down by one in the list box, which offset()
            // accounts for. Its value "" maps to no entry.
            listBox.addItem("", "");
        }
        for (SelectElement<T> choice : choices) {
            addChoice(choice);
        }
        listBox.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(final ChangeEvent event) {
                // Fired only for a change made in the list box; setValue and selectDefault fire no
                // event.
                ValueChangeEvent.fire(SingleChoiceInput.this, getValue());
            }
        });
        // The default is selected after the widget is set up, and clearModified then takes that
        // start selection as the unchanged value.
        initWidget(listBox);
        selectDefault();
        clearModified();
    }

    /**
     * Number of list box items before the first entry: 1 for the empty line of FORCE_SELECTION,
     * else 0.
     */
    private int offset() {
        return type == Type.FORCE_SELECTION ? 1 : 0;
    }

    private void addChoice(final SelectElement<T> choice) {
        entries.add(choice);
        // The item value is the entry index as text; getValue reads the selected index instead, so
        // this text is never parsed.
        listBox.addItem(choice.getText(), String.valueOf(entries.size() - 1));
        if (choice.getTitle() != null) {
            // The option just added is the last one; its title is shown as a tool tip.
            listBox.getElement().getElementsByTagName("option").getItem(listBox.getItemCount() - 1)
                    .setTitle(choice.getTitle());
        }
    }

    /**
     * Adds a choice at the end of the list.
     */
    public void addChoice(final String text, final T value) {
        addChoice(new SelectElement<T>(text, value));
        // Selects the default when nothing was selected before, as when the first choice is added
        // to an empty SELECT_FIRST list.
        if (listBox.getSelectedIndex() < 0) {
            selectDefault();
        }
    }

    /**
     * Removes all choices.
     */
    public void clearChoices() {
        // defaultSelectionIndex and originalValue are kept, so isModified can be true after this
        // until a value is set.
        entries.clear();
        listBox.clear();
        if (type == Type.FORCE_SELECTION) {
            listBox.addItem("", "");
        }
    }

    /**
     * The list itself is returned; changes made to it are not mirrored in the list box.
     */
    public List<SelectElement<T>> getEntries() {
        return entries;
    }

    /**
     * Selects the choice at the index (counted in the given choices) now and whenever a value
     * that is not among the choices is set.
     */
    public void setDefaultSelectionIndex(final int index) {
        this.defaultSelectionIndex = index;
        selectDefault();
        clearModified();
    }

    private void selectDefault() {
        // The index counts in entries, so the offset is added. An index out of range falls back to
        // the empty line, to no selection when there are no entries, or to the first choice.
        if (defaultSelectionIndex >= 0 && defaultSelectionIndex < entries.size()) {
            listBox.setSelectedIndex(defaultSelectionIndex + offset());
        } else if (type == Type.FORCE_SELECTION || entries.isEmpty()) {
            listBox.setSelectedIndex(type == Type.FORCE_SELECTION ? 0 : -1);
        } else {
            listBox.setSelectedIndex(0);
        }
    }

    /**
     * @return the value of the chosen entry, or null when none is chosen
     */
    public T getValue() {
        // For example, with the empty line of FORCE_SELECTION selected, 0 - 1 = -1 gives null; no
        // selection, -1, gives null as well.
        int index = listBox.getSelectedIndex() - offset();
        return index >= 0 && index < entries.size() ? entries.get(index).getValue() : null;
    }

    /**
     * Chooses the entry with the value, or the default when no entry has it, and takes it as the
     * unchanged value.
     */
    public void setValue(final T value) {
        // The first entry with an equal value wins; a null value matches an entry whose value is
        // null.
        int found = -1;
        for (int i = 0; i < entries.size(); i++) {
            T entryValue = entries.get(i).getValue();
            if (entryValue == null ? value == null : entryValue.equals(value)) {
                found = i;
                break;
            }
        }
        if (found >= 0) {
            listBox.setSelectedIndex(found + offset());
        } else {
            // The value is not among the choices, so getValue afterwards may differ from the value
            // given.
            selectDefault();
        }
        // The unchanged value is the one shown, not necessarily the argument.
        clearModified();
    }

    /**
     * A list that forces a choice accepts only a chosen entry.
     */
    @Override
    public boolean validate() {
        // A SELECT_FIRST list is always accepted, even when nothing is chosen.
        boolean valid = type != Type.FORCE_SELECTION || getValue() != null;
        if (inputError != null) {
            inputError.setVisible(!valid);
        }
        return valid;
    }

    @Override
    public boolean isModified() {
        T value = getValue();
        // Compared so that null equals only null.
        return value == null ? originalValue != null : !value.equals(originalValue);
    }

    @Override
    public void clearModified() {
        originalValue = getValue();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        listBox.setEnabled(enabled);
    }

    @Override
    public void setInputError(final InputErrorDisplay inputError) {
        this.inputError = inputError;
    }

    /**
     * @return the list box
     */
    @Override
    public Widget getWidget() {
        return super.getWidget();
    }

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
        // Receives the events fired by the change handler of the list box.
        return addHandler(handler, ValueChangeEvent.getType());
    }
}
