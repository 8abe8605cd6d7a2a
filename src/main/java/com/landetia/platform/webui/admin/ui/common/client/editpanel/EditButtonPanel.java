/*
 * A ButtonPanel variant that applies the admin edit styles to the panel and to every button it
 * creates, and shifts the panel right by a pixel margin.
 */
package com.landetia.platform.webui.admin.ui.common.client.editpanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Button;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;
import com.landetia.wx.dialog.client.buttonpanel.ButtonClickHandler;
import com.landetia.wx.dialog.client.buttonpanel.ButtonPanel;

/**
 * ButtonPanel for edit panels.
 *
 */
public class EditButtonPanel extends ButtonPanel {

    protected static final AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();

    /**
     * Creates the panel with no click handler and a zero left margin.
     */
    public EditButtonPanel() {
        this(null, 0);
    }

    public EditButtonPanel(ButtonClickHandler buttonClickHandler, int leftMargin) {
        super(buttonClickHandler);
        setStyleName(CSS.editButtonPanel());
        setLeftMargin(leftMargin);
    }

    @Override
    protected Button createButton() {
        // Adds the edit button class on top of whatever styling the base button already gets.
        Button button = super.createButton();
        button.addStyleName(CSS.editButton());
        return button;
    }

    public void setLeftMargin(int pixels) {
        // Sets an inline left margin; for example, 12 becomes margin-left: 12px.
        getElement().getStyle().setMarginLeft(pixels, Style.Unit.PX);
    }
}
