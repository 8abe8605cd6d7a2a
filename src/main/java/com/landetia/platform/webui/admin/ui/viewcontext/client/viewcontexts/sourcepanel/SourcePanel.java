/*
 * Embeds a SourceListPanel in a form panel and forwards data loading, value extraction,
 * validation, observer wiring and change detection to it. It keeps no state of its own beyond that
 * inner panel.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcepanel;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.webui.admin.ui.common.client.FormPanelImpl;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.List;

public class SourcePanel extends FormPanelImpl {
    private final SourceListPanel sourceListPanel;

    public SourcePanel() {
        // Created through GWT.create so deferred binding can supply the class.
        sourceListPanel = GWT.create(SourceListPanel.class);
        sourceListPanel.setHeight("194px");
        add(sourceListPanel);
        // Validation runs once here, on a panel with no rows and before setValidationObserver can
        // be called.
        sourceListPanel.validate();
    }

    /**
     * Must be called before isModified, which compares against the selected code list stored by
     * this call.
     */
    public void initializeData(List<Source> sourceList,
                               List<String> selectedSourceCodeList) {
        sourceListPanel.initialize(sourceList, selectedSourceCodeList);
    }

    public void updateValue(List<String> sourceCodeList) {
        sourceListPanel.updateValue(sourceCodeList);
    }

    public boolean validateWithoutNotify() {
        return sourceListPanel.validateWithoutNotify();
    }

    public void setValidationObserver(ValidationObserver validationObserver) {
        sourceListPanel.setValidationObserver(validationObserver);
    }

    public boolean isModified() {
        return sourceListPanel.isModified();
    }
}
