package com.landetia.wx.forminput.client.admin;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.forminput.client.FormInput;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A form laid out as a table: one row per input, the label in the first column and, in the second,
 * the input with its info text and error text under it.
 *
 * @param <T> type of the value edited by the form
 */
public abstract class FlowTableFormInput<T> extends Composite implements BlurHandler {

    /**
     * Injected in the constructor before the table gets its style.
     */
    protected static final FormInputCss FORM_CSS = FormInputResources.INSTANCE.css();

    /**
     * When true, required inputs get a "*" after their label.
     */
    protected boolean showRequiredIndicator = true;

    protected ValidationObserver validationObserver;

    private final FlexTable table = new FlexTable();
    private final List<FormInput> inputs = new ArrayList<FormInput>();

    protected FlowTableFormInput() {
        FORM_CSS.ensureInjected();
        table.setStyleName(FORM_CSS.formTable());
        initWidget(table);
    }

    /**
     * Adds a row with a label and a widget that is not an input, or is checked by the form itself.
     */
    public void add(final String label, final Widget widget, final SafeHtml infoText) {
        addRow(label, widget, false, infoText, null, false);
    }

    /**
     * Adds an input without error text.
     */
    public void add(final String label, final Widget input, final boolean required, final SafeHtml infoText) {
        addRow(label, input, required, infoText, null, false);
    }

    /**
     * Adds an input whose error display shows the given text while its value is not accepted.
     *
     * @return the error display of the input
     */
    public InputErrorDisplay add(final String label, final Widget input, final boolean required,
                                 final SafeHtml infoText, final String errorText) {
        return addRow(label, input, required, infoText, errorText, false);
    }

    /**
     * As {@link #add(String, Widget, boolean, SafeHtml, String)}; with labelOnTop the label is
     * aligned with the top of a high input.
     */
    public InputErrorDisplay add(final String label, final Widget input, final boolean required,
                                 final SafeHtml infoText, final String errorText, final boolean labelOnTop) {
        return addRow(label, input, required, infoText, errorText, labelOnTop);
    }

    private InputErrorDisplay addRow(final String label, final Widget input, final boolean required,
                                     final SafeHtml infoText, final String errorText, final boolean labelOnTop) {
        // A new row is appended after the existing rows.
        int row = table.getRowCount();

        FlowPanel labelPanel = new FlowPanel();
        // A null label is shown as empty.
        labelPanel.add(new InlineLabel(label == null ? "" : label));
        // Read when the row is added; changing the flag later leaves rows already added as they
        // are.
        if (required && showRequiredIndicator) {
            InlineLabel indicator = new InlineLabel("*");
            indicator.setStyleName(FORM_CSS.requiredIndicator());
            labelPanel.add(indicator);
        }
        table.setWidget(row, 0, labelPanel);
        table.getFlexCellFormatter().setStyleName(row, 0, FORM_CSS.labelCell());
        if (labelOnTop) {
            table.getFlexCellFormatter().setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
        }

        FlowPanel inputPanel = new FlowPanel();
        inputPanel.add(input);
        if (infoText != null) {
            HTML info = new HTML(infoText);
            info.setStyleName(FORM_CSS.infoText());
            inputPanel.add(info);
        }
        // Stays null without errorText; add then returns null and the input keeps any display it
        // had.
        InputErrorDisplay inputError = null;
        if (errorText != null) {
            inputError = new InputErrorDisplay(errorText, false, true);
            inputPanel.add(inputError);
        }
        table.setWidget(row, 1, inputPanel);
        table.getFlexCellFormatter().setStyleName(row, 1, FORM_CSS.inputCell());

        if (input instanceof HasBlurHandlers) {
            // Key-up and blur go through the watch, so the form validates only when the text has
            // changed.
            InputTextWatch watch = new InputTextWatch(input);
            ((HasBlurHandlers) input).addBlurHandler(watch);
            input.addDomHandler(watch, KeyUpEvent.getType());
        }
        if (input instanceof FormInput) {
            FormInput formInput = (FormInput) input;
            inputs.add(formInput);
            if (inputError != null) {
                formInput.setInputError(inputError);
            }
            // Inputs that report changes, such as the multi-select list, validate the whole form
            // on each change.
            if (input instanceof HasChangeHandlers) {
                ((HasChangeHandlers) input).addChangeHandler(event -> validate());
            }
        }
        return inputError;
    }

    /**
     * Passes the key-up and blur events of an input to {@link #onBlur(BlurEvent)} when its text has
     * changed since it was last checked. A click on a button that takes the focus from a checked
     * input therefore starts no new checks, which could refuse the click while they are pending.
     */
    private class InputTextWatch implements BlurHandler, KeyUpHandler {

        private final Widget input;
        private String checkedText;

        InputTextWatch(final Widget input) {
            this.input = input;
        }

        @Override
        public void onBlur(final BlurEvent event) {
            onTextEvent(event);
        }

        @Override
        public void onKeyUp(final KeyUpEvent event) {
            // A key-up has no blur event, so onBlur receives null; an override of onBlur must
            // allow null.
            onTextEvent(null);
        }

        private void onTextEvent(final BlurEvent event) {
            // The DOM value property; null for a widget that has none, which always counts as
            // changed.
            String text = input.getElement().getPropertyString("value");
            if (text == null || !text.equals(checkedText)) {
                // checkedText starts null, so the first event of an input always validates.
                checkedText = text;
                FlowTableFormInput.this.onBlur(event);
            }
        }
    }

    /**
     * Adds a style name to a cell of the form table.
     */
    public void addCellStyleName(final int row, final int column, final String styleName) {
        table.getFlexCellFormatter().addStyleName(row, column, styleName);
    }

    /**
     * Removes all rows.
     */
    public void removeAll() {
        // The validation observer and showRequiredIndicator are kept.
        table.removeAllRows();
        inputs.clear();
    }

    public abstract T getValue();

    public abstract void setValue(T value);

    /**
     * Writes the values of the inputs into the given object.
     *
     * @return the given object
     */
    public abstract T updateValue(T value);

    /**
     * @return true when the values of the form are accepted
     */
    public boolean isValid() {
        // Errors are shown, but the validation observer is not told.
        return validateWithoutNotify();
    }

    /**
     * Removes the row that holds the widget.
     */
    public void remove(final Widget widget) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // Rows without a second cell are skipped. The widget must be a direct child of the
            // input panel, and only the first matching row is removed.
            if (table.getCellCount(row) > 1 && table.getWidget(row, 1) instanceof FlowPanel
                    && ((FlowPanel) table.getWidget(row, 1)).getWidgetIndex(widget) >= 0) {
                if (widget instanceof FormInput) {
                    // Only FormInputs were added to inputs.
                    inputs.remove(widget);
                }
                table.removeRow(row);
                return;
            }
        }
    }

    /**
     * Shows the value and takes it as the unchanged one.
     */
    public void initialize(final T value) {
        // clearModified follows setValue, so a subclass's setValue need not clear the flags
        // itself.
        setValue(value);
        clearModified();
    }

    /**
     * Validates the form when the text of an input has changed, as it is typed or when the input
     * loses the focus; events of an input whose text is unchanged since it was last checked are
     * not passed on.
     */
    @Override
    public void onBlur(final BlurEvent event) {
        validate();
    }

    /**
     * Validates the inputs and tells the validation observer the result.
     */
    public boolean validate() {
        boolean valid = validateWithoutNotify();
        notifyValidationObserver(valid);
        return valid;
    }

    /**
     * Validates every input, so each shows its own error.
     */
    public boolean validateWithoutNotify() {
        boolean valid = true;
        for (FormInput input : inputs) {
            // &= rather than && so every input is checked and shows its own error, even after one
            // has failed.
            valid &= input.validate();
        }
        return valid;
    }

    /**
     * @return true when any input was changed since its value was set
     */
    public boolean isModified() {
        for (FormInput input : inputs) {
            // Stops at the first modified input.
            if (input.isModified()) {
                return true;
            }
        }
        return false;
    }

    public void clearModified() {
        for (FormInput input : inputs) {
            input.clearModified();
        }
    }

    public void setEnabled(final boolean enabled) {
        for (FormInput input : inputs) {
            input.setEnabled(enabled);
        }
    }

    public ValidationObserver getValidationObserver() {
        return validationObserver;
    }

    public void setValidationObserver(final ValidationObserver validationObserver) {
        this.validationObserver = validationObserver;
    }

    protected void notifyValidationObserver(final boolean valid) {
        if (validationObserver != null) {
            validationObserver.onValidate(valid);
        }
    }
}
