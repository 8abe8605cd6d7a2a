package com.landetia.platform.webui.admin.ui.common.client;

import com.google.gwt.user.client.ui.FlowPanel;

/**
 * Implementations return a new container holding the form widget itself.
 */
public interface FormPanel {

    /**
     * Creates a form panel without any header information.
     * @return the created panel
     */
    FlowPanel getPanel();

    /**
     * Creates a form panel with the given title as header.
     * @param title the header for panel
     * @return the created panel
     */
    FlowPanel getPanel(String title);

}
