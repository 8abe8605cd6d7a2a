/*
 * Wraps the source group selector list in a form panel and forwards each form operation to it. The
 * list panel holds all selection state. initializeData must run before isModified or updateValue
 * can reflect a real selection.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcegrouppanel;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.platform.webui.admin.ui.common.client.FormPanelImpl;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.List;

public class SourceGroupSelectorPanel extends FormPanelImpl {
    
    /**
     * Created through GWT.create, so a deferred-binding rule can replace the instance.
     */
    private final SourceGroupSelectorListPanel sourceGroupSelectorListPanel = GWT.create(SourceGroupSelectorListPanel.class);

    public SourceGroupSelectorPanel() {
        super();

        sourceGroupSelectorListPanel.setHeight("194px");
        add(sourceGroupSelectorListPanel);
        
        // Validation runs during construction, before setValidationObserver can have been called
        // on this panel.
        sourceGroupSelectorListPanel.validate();
    }

    public void initializeData(List<RootGroup> rootGroups, String selectedRootGroupId) {
        sourceGroupSelectorListPanel.initialize(rootGroups, selectedRootGroupId);
    }

    /**
     * The observer is attached to the list panel rather than to this panel, so the list's
     * validation results reach it directly.
     */
    @Override
    public void setValidationObserver(final ValidationObserver validationObserver) {
        sourceGroupSelectorListPanel.setValidationObserver(validationObserver);
    }

    /**
     * The ViewContext is changed in place, and the list panel's return value is dropped.
     */
    public void updateValue(ViewContext viewContext) {
        sourceGroupSelectorListPanel.updateValue(viewContext);
    }

    public boolean isModified() {
        return sourceGroupSelectorListPanel.isModified();
    }
    
    public boolean validateWithoutNotify() {
        return sourceGroupSelectorListPanel.validateWithoutNotify();
    }

    public void setIsLoadingMessage(String input) {
        sourceGroupSelectorListPanel.setIsLoadingMessage(input);
    }

    public void isLoading(boolean isLoading) {
        sourceGroupSelectorListPanel.setLoading(isLoading);
    }

}
