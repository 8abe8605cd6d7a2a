/*
 * Base for flow-table form inputs that a page can use through the FormPanel interface. Each
 * getPanel call builds a new FlowPanel, can put a styled header label on top, and then adds this
 * input below it.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.landetia.wx.forminput.client.admin.FlowTableFormInput;

public abstract class FormInputPanel<T> extends FlowTableFormInput<T> implements FormPanel {
    protected static final AdminCommonCss ADMIN_COMMON_CSS = AdminCommonResources.INSTANCE.css();

    /** {@inheritDoc} */
    @Override
    public FlowPanel getPanel() {
        FlowPanel panel = GWT.create(FlowPanel.class);
        // A GWT widget has only one parent, so each call to getPanel moves this input into the
        // newest wrapper.
        panel.add(this);
        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public FlowPanel getPanel(String title) {
        FlowPanel panel = GWT.create(FlowPanel.class);

        // A null or empty title adds no header, so the result matches getPanel().
        if (title != null && !title.isEmpty()) {
            Label headerLabel = GWT.create(Label.class);
            headerLabel.setText(title);
            headerLabel.addStyleName(ADMIN_COMMON_CSS.formInputHeaderLabel());
            panel.add(headerLabel);
        }

        panel.add(this);
        return panel;
    }

}
