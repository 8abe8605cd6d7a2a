package com.landetia.wx.dialog.client;

import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.wx.dialog.client.buttonpanel.ButtonClickHandler;
import com.landetia.wx.dialog.client.buttonpanel.ButtonEnableHandler;

import java.util.List;

/**
 * Supplies the title, content and buttons of a {@link WxDialogBox} and handles its button clicks.
 */
public abstract class AbstractDialogPanelController implements ButtonClickHandler {

    /**
     * WxDialogBox sets this to the button panel before it asks for the center panels. It is null
     * until then.
     */
    private ButtonEnableHandler buttonEnableHandler;

    public abstract String getDialogTitle();

    /**
     * @return the panels shown one under the other in the dialog; the button enable handler is set
     *         before this is called
     */
    public abstract List<FlowPanel> getDialogCenterPanels();

    /**
     * @return the header over the center panels, or null for none
     */
    public String getDialogCenterHeaderText() {
        return null;
    }

    public boolean showDialogCenterHeader() {
        // Subclasses may override this to hide a header that has text.
        return getDialogCenterHeaderText() != null;
    }

    /**
     * @return the width of the dialog in pixels, 0 to fit the content
     */
    public int getDialogWidth() {
        // Values of 0 or below leave the width to the content, because WxDialogBox only applies
        // positive sizes.
        return 0;
    }

    /**
     * @return the height of the dialog in pixels, 0 to fit the content
     */
    public int getDialogHeight() {
        return 0;
    }

    public boolean centerButtons() {
        return false;
    }

    public String getButtonOneText() {
        // Button one is the button that the enable handler switches on and off.
        return DialogMessages.INSTANCE.ok();
    }

    public String getButtonTwoText() {
        return DialogMessages.INSTANCE.cancel();
    }

    /**
     * @return the text of the third button, or null for no third button
     */
    public String getButtonThreeText() {
        // A null text makes ButtonPanel hide the third button, though the button is still created.
        return null;
    }

    public ButtonEnableHandler getButtonEnableHandler() {
        return buttonEnableHandler;
    }

    public void setButtonEnableHandler(final ButtonEnableHandler buttonEnableHandler) {
        this.buttonEnableHandler = buttonEnableHandler;
    }
}
