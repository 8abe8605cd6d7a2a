package com.landetia.vsoweb.client.model.component;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The desktop of an application: the components its users get on their desktop, each one a JSON object
 * (its type and settings). Exported and imported as a JSON file.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Desktop implements Serializable {

    private static final long serialVersionUID = 6139521830473155029L;

    /**
     * Id in the desktop store; null on a desktop not stored yet.
     */
    private Long id;

    private String applicationCode;

    /**
     * Starts empty rather than null; asClientObject iterates it and fails if it was set to null.
     */
    private List<Map<String, Object>> components = new ArrayList<Map<String, Object>>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public List<Map<String, Object>> getComponents() {
        return components;
    }

    public void setComponents(List<Map<String, Object>> components) {
        this.components = components;
    }

    /**
     * A copy for the client or for an export: the components copied, the store id kept only when asked.
     *
     * @param withId whether the copy keeps the store id
     * @return the copy
     */
    public Desktop asClientObject(boolean withId) {
        Desktop copy = new Desktop();
        // Without the id, the copy counts as a desktop not stored yet.
        copy.setId(withId ? id : null);
        copy.setApplicationCode(applicationCode);
        for (Map<String, Object> component : components) {
            // Each component map is copied one level deep, keeping key order; lists or maps nested
            // in its values are still shared with this desktop.
            copy.getComponents().add(new LinkedHashMap<String, Object>(component));
        }
        return copy;
    }
}
