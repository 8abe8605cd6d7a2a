/*
 * Drives the add and edit dialog for a single layer. getInputFormPanels builds a fresh
 * LayerFormInput, filled from the subject when editing. The first button copies the form into the
 * subject and saves it through the base class, but only when the form has been changed and is
 * valid.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the add/edit dialog of a layer.
 */
public class LayerEditDialogController extends EditDialogController<Layer, LayerRowData> {

    protected static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * Set by getInputFormPanels. onButtonOneClicked and validateInputForms read it, so they rely
     * on that method having run first.
     */
    private LayerFormInput layerFormInput;

    @Override
    protected Layer getNewSubject() {
        return new Layer();
    }

    public String getDialogTitle() {
        return isEdit ? MESSAGES.editLayer() : MESSAGES.addLayer();
    }

    public String getDialogCenterHeaderText() {
        return MESSAGES.layer();
    }

    @Override
    public List<FlowPanel> getInputFormPanels() {
        layerFormInput = new LayerFormInput();
        // When adding, the form stays empty. Only an edit copies the existing layer into it.
        if (isEdit) {
            layerFormInput.initialize(subject);
        }
        // Registers this controller to be told when the form's validity changes.
        layerFormInput.setValidationObserver(this);
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(layerFormInput.getPanel());
        return inputFormPanelList;
    }

    @Override
    public boolean onButtonOneClicked() {
        if (validateInputForms()) {
            // The form values are written into the subject before saveSubject, so the save sends
            // the edited layer.
            layerFormInput.updateValue(subject);
            saveSubject();
            // Returns true only after a save has been started; a false return means nothing was
            // saved.
            return true;
        }
        return false;
    }

    @Override
    public boolean validateInputForms() {
        // Both checks must pass, so an unchanged form is refused even when its values are valid.
        return layerFormInput.isModified() && layerFormInput.isValid();
    }
}
