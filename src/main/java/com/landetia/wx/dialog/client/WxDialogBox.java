package com.landetia.wx.dialog.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.landetia.wx.dialog.client.buttonpanel.ButtonClickHandler;
import com.landetia.wx.dialog.client.buttonpanel.ButtonPanel;

/**
 * A dialog whose title, content and buttons come from an {@link AbstractDialogPanelController}. A
 * button click that the controller answers with true closes the dialog.
 */
public class WxDialogBox extends DialogBox {

    /**
     * Shared by all dialogs. It is injected when a dialog is constructed.
     */
    protected static final DialogCss CSS = DialogResources.INSTANCE.css();

    private final FlowPanel content = new FlowPanel();
    private AbstractDialogPanelController dialogController;
    private boolean centering;

    /**
     * @param modal true to block the page behind the dialog until it is closed
     */
    public WxDialogBox(final boolean modal) {
        // autoHide is false, so a click outside never closes the dialog. Only a button answered
        // with true, or a call to hide(), closes it.
        super(false, modal);
        CSS.ensureInjected();
        // The page behind is covered only for modal dialogs.
        setGlassEnabled(modal);
        addStyleName(CSS.dialog());
        content.setStyleName(CSS.dialogContent());
        setWidget(content);
    }

    /**
     * Builds the dialog from the controller: the buttons first, so the controller can enable them
     * while it builds its panels, then the header and panels.
     */
    public void setDialogController(final AbstractDialogPanelController dialogController) {
        this.dialogController = dialogController;
        // Clearing first lets a controller be set again without doubling the content.
        content.clear();
        setText(dialogController.getDialogTitle());

        // The button panel is made first so it can serve as the enable handler while the
        // controller builds its panels. It is added last, under them.
        ButtonPanel buttonPanel = new ButtonPanel(new ButtonClickHandler() {
            @Override
            public boolean onButtonOneClicked() {
                return closeIf(dialogController.onButtonOneClicked());
            }

            @Override
            public boolean onButtonTwoClicked() {
                return closeIf(dialogController.onButtonTwoClicked());
            }

            @Override
            public boolean onButtonThreeClicked() {
                return closeIf(dialogController.onButtonThreeClicked());
            }
        }, dialogController.getButtonOneText(), dialogController.getButtonTwoText(),
                dialogController.getButtonThreeText());
        if (dialogController.centerButtons()) {
            buttonPanel.addStyleName(CSS.centeredButtonPanel());
        }
        // Must come before getDialogCenterPanels, so the controller can already disable button one
        // while it builds.
        dialogController.setButtonEnableHandler(buttonPanel);

        // The null check covers a subclass that makes showDialogCenterHeader true without giving a
        // text.
        if (dialogController.showDialogCenterHeader() && dialogController.getDialogCenterHeaderText() != null) {
            Label header = new Label(dialogController.getDialogCenterHeaderText());
            header.setStyleName(CSS.dialogCenterHeader());
            content.add(header);
        }
        for (FlowPanel panel : dialogController.getDialogCenterPanels()) {
            panel.addStyleName(CSS.dialogCenterPanel());
            content.add(panel);
        }
        content.add(buttonPanel);

        // The size is set on the content, not on the whole dialog, so the caption adds to the
        // height. A value of 0 or below leaves it to the content.
        if (dialogController.getDialogWidth() > 0) {
            content.getElement().getStyle().setWidth(dialogController.getDialogWidth(), Style.Unit.PX);
        }
        if (dialogController.getDialogHeight() > 0) {
            content.getElement().getStyle().setHeight(dialogController.getDialogHeight(), Style.Unit.PX);
        }
    }

    public AbstractDialogPanelController getDialogController() {
        return dialogController;
    }

    private boolean closeIf(final boolean close) {
        if (close) {
            hide();
        }
        return close;
    }

    /**
     * Shows the dialog in the middle of the window.
     */
    @Override
    public void show() {
        if (centering) {
            // center() shows the dialog through this method
            super.show();
            return;
        }
        // center() calls show() again while the dialog is hidden. The flag routes that inner call
        // to DialogBox.show and stops endless recursion.
        centering = true;
        try {
            center();
        } finally {
            // Reset in finally, so a later show() centers again even if center() threw.
            centering = false;
        }
    }
}
