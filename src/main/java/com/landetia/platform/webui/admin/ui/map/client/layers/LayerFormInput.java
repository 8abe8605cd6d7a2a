/*
 * Holds the layer edit form with three text inputs and moves values between them and a Layer.
 * setValue fills the inputs from a layer, and updateValue writes them back into one, creating the
 * nested server objects that hold the URL when they are missing. Each input checks only length,
 * and validateWithoutNotify adds the rule that the title must not be blank.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.OnlineResourceType;
import com.landetia.platform.webui.mapviewcontext.api.resource.ServerDefinition;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;

/**
 * Layer edit form: title, the name the map server knows the layer by, and the map server's address.
 */
public class LayerFormInput extends FormInputPanel<Layer> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    protected AdminStringInput title;
    protected AdminStringInput name;
    protected AdminStringInput serverUrl;
    /**
     * Only the title keeps its error display, because validateWithoutNotify needs it to show the
     * blank-title message.
     */
    protected InputErrorDisplay titleInputError;

    public LayerFormInput() {
        // The validator allows 0 to 255 characters, so an empty title passes here. Blank titles
        // are refused later, in validateWithoutNotify.
        title = new AdminStringInput(new StringLengthValidator(0, 255));
        titleInputError = add(MESSAGES.title(), title, true, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));
        name = new AdminStringInput(new StringLengthValidator(0, 255));
        add(MESSAGES.name(), name, false, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));
        // The server URL allows up to 1000 characters, longer than the 255 allowed for title and
        // name.
        serverUrl = new AdminStringInput(new StringLengthValidator(0, 1000));
        add(MESSAGES.serverUrl(), serverUrl, false, null, MESSAGES.textCannotHaveMoreThanCharacters("1000"));
        // Runs validation once all three inputs exist, so the form starts with a known validity
        // state.
        validate();
    }

    @Override
    public Layer updateValue(Layer layer) {
        layer.setTitle(title.getValue());
        layer.setName(name.getValue());
        // A layer with no server, or a server with no online resource, gets new ones here, so the
        // setHref call below always has a target.
        if (layer.getServer() == null) {
            layer.setServer(new ServerDefinition());
        }
        if (layer.getServer().getOnlineResource() == null) {
            layer.getServer().setOnlineResource(new OnlineResourceType());
        }
        layer.getServer().getOnlineResource().setHref(serverUrl.getValue());
        return layer;
    }

    @Override
    public Layer getValue() {
        // Builds a new Layer from the inputs, so the layer being edited is not changed.
        return updateValue(new Layer());
    }

    @Override
    public void setValue(Layer layer) {
        title.setValue(layer.getTitle());
        name.setValue(layer.getName());
        // Shows an empty URL when the server or its online resource is missing, the same rule
        // LayerRowData applies.
        serverUrl.setValue((layer.getServer() == null || layer.getServer().getOnlineResource() == null) ? ""
                : layer.getServer().getOnlineResource().getHref());
    }

    /**
     * The title is required.
     */
    @Override
    public boolean validateWithoutNotify() {
        boolean valid = super.validateWithoutNotify();
        // The blank check runs only after the length checks pass. A title of three spaces trims to
        // empty, so it shows the value-required message and the form is invalid.
        if (valid && (title.getValue() == null || title.getValue().trim().isEmpty())) {
            titleInputError.show(MESSAGES.valueRequired());
            valid = false;
        }
        return valid;
    }
}
