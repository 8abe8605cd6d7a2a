package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.webui.admin.ui.common.client.LatLonFormInput;

/**
 * ViewContext bounding area edit form.
 */
public class RegionFormInput extends LatLonFormInput<BoundingArea> {

    /**
     * Initialize the form.
     */
    public RegionFormInput() {

        // Inputs must exist before the defaults are written into them and before the first
        // validation runs.
        addLatLonInputs();

        // Set defaults (min values to 0 and max values to 0)
        setDefaultValues();

        // Runs once so the form starts with a validation state for the zero defaults.
        validate();
    }

    /**
     * Sets default values for the form. (Min values to 0 and max values to 0.)
     */
    private void setDefaultValues() {

        minLonInput.setValue(0.0);
        maxLonInput.setValue(0.0);
        minLatInput.setValue(0.0);
        maxLatInput.setValue(0.0);
    }

    /**
     * Writes the four inputs into the given area and returns that same instance; the area must not
     * be null.
     */
    public BoundingArea updateValue(BoundingArea region) {

        // Longitudes map to X and latitudes to Y: lower-left takes the minimums, upper-right the
        // maximums.
        region.setLowerLeftX(minLonInput.getValue());
        region.setUpperRightX(maxLonInput.getValue());
        region.setLowerLeftY(minLatInput.getValue());
        region.setUpperRightY(maxLatInput.getValue());

        return region;
    }

    @Override
    public BoundingArea getValue() {

        BoundingArea region = new BoundingArea();
        return updateValue(region);
    }

    @Override
    public void setValue(BoundingArea region) {

        // The area must not be null; its X values fill the longitude inputs and its Y values the
        // latitude inputs.
        minLonInput.setValue(region.getLowerLeftX());
        maxLonInput.setValue(region.getUpperRightX());
        minLatInput.setValue(region.getLowerLeftY());
        maxLatInput.setValue(region.getUpperRightY());
    }
}
