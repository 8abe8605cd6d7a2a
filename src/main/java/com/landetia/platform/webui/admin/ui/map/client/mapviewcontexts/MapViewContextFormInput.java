/*
 * Holds the map view context edit form: a name input and a multi-select of layers identified by
 * id. setValue marks the context's current layers as chosen. updateValue reconciles the context's
 * layer usages with the chosen ids: it removes usages of layers that are no longer chosen, keeps
 * those still chosen, and adds a usage for each newly chosen layer. A blank name is refused in
 * validateWithoutNotify.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerUsage;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.forminput.client.admin.AdminMultiSelectInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Map view context edit form: its name and its layers.
 */
public class MapViewContextFormInput extends FormInputPanel<MapViewContext> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    protected AdminStringInput name;
    protected AdminMultiSelectInput<Long> layers;
    protected InputErrorDisplay nameInputError;

    /** The layers to choose from. */
    protected final List<Layer> layerList;

    public MapViewContextFormInput(List<Layer> layerList) {
        this.layerList = layerList;

        name = new AdminStringInput(new StringLengthValidator(0, 255));
        nameInputError = add(MESSAGES.name(), name, true, null, MESSAGES.textCannotHaveMoreThanCharacters("255"));

        List<SelectElement<Long>> choices = new ArrayList<SelectElement<Long>>();
        for (Layer layer : layerList) {
            // Each choice shows the layer's title and carries its id as the value, so the
            // multi-select returns ids, not layers.
            choices.add(new SelectElement<Long>(layer.getTitle(), layer.getId()));
        }
        layers = new AdminMultiSelectInput<Long>(choices);
        // The multi-select's error text is the value-required message.
        add(MESSAGES.layers(), layers, true, null, MESSAGES.valueRequired());

        // Runs validation once both inputs exist, so the form starts with a known validity state.
        validate();
    }

    /**
     * Takes the name, and makes the map view context use the chosen layers: usages of other layers are taken out
     * and each newly chosen layer gets a usage under its title.
     */
    @Override
    public MapViewContext updateValue(MapViewContext mapViewContext) {
        mapViewContext.setName(name.getValue());
        List<Long> layerIds = layers.getValues();
        // Example: usages for layers 1 and 2, with 2 and 3 chosen. The usage for 1 is removed, and
        // the usage for 2 stays as it is, keeping its title.
        for (Iterator<LayerUsage> iterator = mapViewContext.getLayerUsages().iterator(); iterator.hasNext(); ) {
            if (!layerIds.contains(iterator.next().getLayer().getId())) {
                iterator.remove();
            }
        }
        for (Layer layer : layerList) {
            // Continuing the example, only layer 3 gets a new usage. The getLayerUsageFor check
            // keeps layer 2 from getting a second usage, and only layers in layerList can be
            // added.
            if (layerIds.contains(layer.getId()) && mapViewContext.getLayerUsageFor(layer) == null) {
                LayerUsage usage = new LayerUsage();
                usage.setContext(mapViewContext);
                usage.setLayer(layer);
                usage.setTitle(layer.getTitle());
                mapViewContext.getLayerUsages().add(usage);
            }
        }
        return mapViewContext;
    }

    @Override
    public MapViewContext getValue() {
        // Builds a new context from the form, so no existing context is changed.
        return updateValue(new MapViewContext());
    }

    @Override
    public void setValue(MapViewContext mapViewContext) {
        name.setValue(mapViewContext.getName());
        List<Long> layerIds = new ArrayList<Long>();
        // The chosen ids come from getLayers, while updateValue works through getLayerUsages.
        for (Layer layer : mapViewContext.getLayers()) {
            layerIds.add(layer.getId());
        }
        layers.setValues(layerIds, false);
    }

    /**
     * The name is required.
     */
    @Override
    public boolean validateWithoutNotify() {
        boolean valid = super.validateWithoutNotify();
        // The blank check runs only after the length check passes. A name of only spaces is
        // invalid.
        if (valid && (name.getValue() == null || name.getValue().trim().isEmpty())) {
            nameInputError.show(MESSAGES.valueRequired());
            valid = false;
        }
        return valid;
    }
}
