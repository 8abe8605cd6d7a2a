/*
 * Gives FlowPanel-based forms the same title-and-wrapper layout as FormInputPanel. Subclasses must
 * also accept a ValidationObserver. The header label uses the formInputHeaderLabel class from the
 * shared admin CSS.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.landetia.wx.forminput.client.ValidationObserver;

public abstract class FormPanelImpl extends FlowPanel implements FormPanel {
    protected static final AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();

    @Override
    public FlowPanel getPanel() {
        FlowPanel panel = GWT.create(FlowPanel.class);
        // Adding this panel to a new wrapper takes it out of any wrapper built by an earlier call.
        panel.add(this);
        return panel;
    }

    @Override
    public FlowPanel getPanel(String title) {
        FlowPanel panel = GWT.create(FlowPanel.class);

        // A null or empty title adds no label, and only this panel goes into the wrapper.
        if (title != null && !title.isEmpty()) {
            Label headerLabel = new Label(title);
            headerLabel.addStyleName(CSS.formInputHeaderLabel());
            panel.add(headerLabel);
        }

        panel.add(this);
        return panel;
    }

    /**
     * Sets the observer told the result of each validation of the panel.
     */
    public abstract void setValidationObserver(ValidationObserver validationObserver);

}
