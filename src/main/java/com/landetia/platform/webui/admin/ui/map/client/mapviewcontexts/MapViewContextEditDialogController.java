/*
 * Drives the add and edit dialog for a map view context. getInputFormPanels builds a form whose
 * layer choices come from the data service's loaded layer list, and fills it from the subject when
 * editing. The first button writes the form into the subject and saves it, but only when the form
 * has been changed and is valid.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the add/edit dialog of a map view context.
 */
public class MapViewContextEditDialogController
        extends EditDialogController<MapViewContext, MapViewContextRowData> {

    protected static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * Set by getInputFormPanels. The button and validation methods read it, so that method must
     * run first.
     */
    private MapViewContextFormInput mapViewContextFormInput;

    @Override
    protected MapViewContext getNewSubject() {
        return new MapViewContext();
    }

    public String getDialogTitle() {
        return isEdit ? MESSAGES.editMapViewContext() : MESSAGES.addMapViewContext();
    }

    public String getDialogCenterHeaderText() {
        return MESSAGES.mapViewContext();
    }

    @Override
    public List<FlowPanel> getInputFormPanels() {
        // The layers were loaded into the data service before the list was.
        mapViewContextFormInput = new MapViewContextFormInput(
                ((MapViewContextDataService) dataService).getLayerList());
        // When adding, the form starts empty, with no name and no chosen layers.
        if (isEdit) {
            mapViewContextFormInput.initialize(subject);
        }
        mapViewContextFormInput.setValidationObserver(this);
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(mapViewContextFormInput.getPanel());
        return inputFormPanelList;
    }

    @Override
    public boolean onButtonOneClicked() {
        if (validateInputForms()) {
            // Updates the subject's name and layer usages before the save.
            mapViewContextFormInput.updateValue(subject);
            saveSubject();
            return true;
        }
        return false;
    }

    @Override
    public boolean validateInputForms() {
        // An unchanged form is refused even when valid, so clicking the first button without edits
        // saves nothing.
        return mapViewContextFormInput.isModified() && mapViewContextFormInput.isValid();
    }
}
