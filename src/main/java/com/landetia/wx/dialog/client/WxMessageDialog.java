/*
 * Builds a dialog on WxDialogBox by handing it a controller that supplies the title, one center
 * panel holding the message label, centered buttons and the click results. Clicks on buttons one
 * and two are forwarded to this class's overridable methods, so a subclass decides whether each
 * click closes the dialog; button three always returns true.
 */
package com.landetia.wx.dialog.client;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and the buttons OK and Cancel. Subclasses act on the buttons;
 * by default both close the dialog.
 */
public class WxMessageDialog extends WxDialogBox {

    private final Label messageLabel = new Label();
    /**
     * The controller's getDialogTitle returns this field each time it is called, so setTitle also
     * changes what later calls return.
     */
    private String title = "";

    public WxMessageDialog() {
        this("", "");
    }

    public WxMessageDialog(final String title, final String message) {
        super(true);
        this.title = title;
        messageLabel.setStyleName(CSS.dialogMessage());
        messageLabel.setText(message);
        setDialogController(new AbstractDialogPanelController() {
            @Override
            public String getDialogTitle() {
                return WxMessageDialog.this.title;
            }

            @Override
            public List<FlowPanel> getDialogCenterPanels() {
                // Each call builds a new panel and list around the same label, so text set through
                // setMessage shows wherever the label is placed.
                FlowPanel panel = new FlowPanel();
                panel.add(messageLabel);
                List<FlowPanel> panels = new ArrayList<FlowPanel>();
                panels.add(panel);
                return panels;
            }

            @Override
            public boolean centerButtons() {
                return true;
            }

            @Override
            public boolean onButtonOneClicked() {
                return WxMessageDialog.this.onButtonOneClicked();
            }

            @Override
            public boolean onButtonTwoClicked() {
                return WxMessageDialog.this.onButtonTwoClicked();
            }

            @Override
            public boolean onButtonThreeClicked() {
                return true;
            }
        });
    }

    /**
     * Sets the title shown in the dialog's caption.
     */
    @Override
    public void setTitle(final String title) {
        this.title = title;
        // The field feeds the controller, while setText changes the caption shown now.
        setText(title);
    }

    public void setMessage(final String message) {
        messageLabel.setText(message);
    }

    /**
     * OK; true closes the dialog.
     */
    public boolean onButtonOneClicked() {
        return true;
    }

    /**
     * Cancel; true closes the dialog.
     */
    public boolean onButtonTwoClicked() {
        return true;
    }
}
