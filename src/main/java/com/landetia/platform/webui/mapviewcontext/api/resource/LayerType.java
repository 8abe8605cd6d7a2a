/*
 * Stores a kind of layer, with its name and a flag for whether it is supported, as a JPA entity.
 * newLayerType copies a client's values into a new entity without an id. applyChangesFrom
 * overwrites the values of a stored entity, and asClientObject builds a detached copy that also
 * carries the id. isMatch compares values only.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kind of a layer; layers of a kind that is not supported are not offered for new maps.
 */
@Entity
@Table(name = "layer_type", schema = MapViewContext.SCHEMA)
public class LayerType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    /**
     * New types start as supported, but newLayerType and applyChangesFrom always overwrite this
     * with the other's flag.
     */
    private boolean supported = true;

    public static LayerType newLayerType(LayerType clientType) {
        LayerType type = new LayerType();
        type.applyChangesFrom(clientType);
        return type;
    }

    public void applyChangesFrom(LayerType other) {
        name = other.name;
        supported = other.supported;
    }

    /**
     * The id is ignored, so a stored type and a client copy without an id match when both the name
     * (compared with BoundingBox.equal) and the flag agree. Null gives false.
     */
    public boolean isMatch(LayerType other) {
        return other != null && BoundingBox.equal(name, other.name) && supported == other.supported;
    }

    public boolean isSupportedLayerType() {
        return supported;
    }

    public LayerType asClientObject() {
        LayerType type = newLayerType(this);
        type.id = id;
        return type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }
}
