package com.landetia.wx.dialog.client.buttonpanel;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.wx.dialog.client.DialogMessages;
import com.landetia.wx.dialog.client.DialogResources;

/**
 * A row of up to three buttons whose clicks go to a {@link ButtonClickHandler}. Button three is
 * only shown when it has a text.
 */
public class ButtonPanel extends FlowPanel implements ButtonEnableHandler {

    private final ButtonClickHandler buttonClickHandler;
    private final Button buttonOne;
    private final Button buttonTwo;
    private final Button buttonThree;

    /**
     * Buttons "Save" and "Cancel".
     */
    public ButtonPanel(final ButtonClickHandler buttonClickHandler) {
        // The null text leaves button three out. The button is still created but hidden.
        this(buttonClickHandler, DialogMessages.INSTANCE.save(), DialogMessages.INSTANCE.cancel(), null);
    }

    /**
     * A null text leaves that button out.
     */
    public ButtonPanel(final ButtonClickHandler buttonClickHandler, final String buttonOneText,
                       final String buttonTwoText, final String buttonThreeText) {
        this.buttonClickHandler = buttonClickHandler;
        // Injected here too, so the styles exist when the panel is used outside a dialog.
        DialogResources.INSTANCE.css().ensureInjected();
        setStyleName(DialogResources.INSTANCE.css().buttonPanel());
        // The order of adding sets the order of the buttons on screen.
        buttonOne = addButton(buttonOneText, 1);
        buttonTwo = addButton(buttonTwoText, 2);
        buttonThree = addButton(buttonThreeText, 3);
    }

    private Button addButton(final String text, final int number) {
        final Button button = createButton();
        // A button without text is still created and only hidden, so the getters never return
        // null.
        button.setText(text == null ? "" : text);
        button.setVisible(text != null);
        // The debug id comes from the text with whitespace replaced, e.g. "Save as" gives
        // Save-as-button. Without text it is e.g. button3-button. Two buttons with the same text
        // get the same id.
        button.ensureDebugId((text == null ? "button" + number : text.replaceAll("\\s", "-")) + "-button");
        button.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
                // The result is not used here. Closing is left to the handler.
                onButtonClicked(number);
            }
        });
        add(button);
        return button;
    }

    /**
     * Makes each button; subclasses may style it.
     */
    protected Button createButton() {
        Button button = new Button();
        button.addStyleName(DialogResources.INSTANCE.css().button());
        return button;
    }

    /**
     * Passes the click to the handler.
     *
     * @return what the handler returned, false without a handler
     */
    protected boolean onButtonClicked(final int number) {
        // A null handler is allowed, and then clicks do nothing.
        if (buttonClickHandler == null) {
            return false;
        }
        switch (number) {
            case 1:
                return buttonClickHandler.onButtonOneClicked();
            case 2:
                return buttonClickHandler.onButtonTwoClicked();
            // Any number other than 1 or 2 goes to button three.
            default:
                return buttonClickHandler.onButtonThreeClicked();
        }
    }

    /**
     * Sets the text of button two; null hides the button.
     */
    public void setButtonTwoText(final String text) {
        // Follows the same rule as addButton: null gives an empty, hidden button.
        buttonTwo.setText(text == null ? "" : text);
        buttonTwo.setVisible(text != null);
    }

    @Override
    public void onEnableButtonOne(final boolean enabled) {
        buttonOne.setEnabled(enabled);
    }

    public Button getButtonOne() {
        return buttonOne;
    }

    public Button getButtonTwo() {
        return buttonTwo;
    }

    public Button getButtonThree() {
        return buttonThree;
    }
}
