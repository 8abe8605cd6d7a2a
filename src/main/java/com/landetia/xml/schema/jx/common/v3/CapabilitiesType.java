package com.landetia.xml.schema.jx.common.v3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The capabilities of one or more sources.
 */
public class CapabilitiesType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CapabilityType> capability;

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<CapabilityType> getCapability() {
        // Made on first use, so callers never get null and add capabilities to this list, since
        // there is no setter.
        if (capability == null) {
            capability = new ArrayList<CapabilityType>();
        }
        return capability;
    }
}
