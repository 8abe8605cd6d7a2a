package com.landetia.platform.webui.observation.shared.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB needs the public no-argument constructor below to build this object from XML.
 */
@XmlRootElement
public class ObservationParametersRequest implements Serializable {

    private List<String> stationNames;
    private String language;

    private static final long serialVersionUID = 500827782926008152L;

    /*
     * No-argument constructor for JAXB object serialization.
     */
    public ObservationParametersRequest() {
        // Starts with an empty list so getStationNames never returns null unless a caller sets
        // null.
        setStationNames(new ArrayList<String>());
    }

    /**
     * A method that sets a list of station names.
     * 
     * @param stationNames, A list of station names.
     */
    public void setStationNames(List<String> stationNames) {
        // Stores the caller's list as given; later changes to that list show up here.
        this.stationNames = stationNames;
    }

    public List<String> getStationNames() {
        return stationNames;
    }

    public String getLanguage() {
        return language;
    }
    
    public void setLanguage(String value) {
        this.language = value;
    }

}
