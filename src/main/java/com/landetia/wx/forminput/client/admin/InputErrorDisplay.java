package com.landetia.wx.forminput.client.admin;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

/**
 * The error of an input: an icon and a text, shown while the input's value is not accepted. The
 * icon and the text can also be placed apart; showing and hiding acts on both.
 */
public class InputErrorDisplay extends Composite {

    private static final FormInputCss CSS = FormInputResources.INSTANCE.css();

    private final Image errorIcon = new Image(FormInputResources.INSTANCE.errorIcon());
    private final Label errorMessageLabel = new Label();

    public InputErrorDisplay(final String errorText) {
        this(errorText, false, true);
    }

    /**
     * Starts hidden.
     *
     * @param errorText the text shown by {@link #show()}
     * @param inline    true to show the error on the line of the input instead of under it
     * @param showIcon  true to show the icon before the text
     */
    public InputErrorDisplay(final String errorText, final boolean inline, final boolean showIcon) {
        // The styles must be in the page before the class names below take effect. Calls from
        // further instances inject nothing again.
        CSS.ensureInjected();
        FlowPanel panel = new FlowPanel();
        panel.setStyleName(CSS.inputError());
        if (inline) {
            panel.addStyleName(CSS.inlineInputError());
        }
        errorIcon.setStyleName(CSS.inputErrorIcon());
        errorIcon.setVisible(false);
        errorMessageLabel.setStyleName(CSS.inputErrorText());
        errorMessageLabel.setText(errorText);
        errorMessageLabel.setVisible(false);
        // Without the icon, the panel never holds it. show and hide still toggle it, so a caller
        // can place it elsewhere through getErrorIcon.
        if (showIcon) {
            panel.add(errorIcon);
        }
        panel.add(errorMessageLabel);
        initWidget(panel);
        // This must come after initWidget, because Composite.setVisible acts on the wrapped panel.
        // The override also hides the icon and the text.
        setVisible(false);
    }

    public Image getErrorIcon() {
        return errorIcon;
    }

    public Label getErrorMessageLabel() {
        return errorMessageLabel;
    }

    public String getText() {
        return errorMessageLabel.getText();
    }

    public void setText(final String errorText) {
        errorMessageLabel.setText(errorText);
    }

    /**
     * Shows or hides the icon and the text.
     */
    @Override
    public void setVisible(final boolean visible) {
        // The icon and the text are toggled on their own because they may be placed outside this
        // panel, where hiding the panel does not reach them.
        super.setVisible(visible);
        errorIcon.setVisible(visible);
        errorMessageLabel.setVisible(visible);
    }

    /**
     * Shows the current text.
     */
    public void show() {
        setVisible(true);
    }

    /**
     * Replaces the text and shows it.
     */
    public void show(final String errorText) {
        setText(errorText);
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }
}
