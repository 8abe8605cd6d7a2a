/*
 * An entity that holds only its generated id. Layer creates an empty one when the client's layer
 * has time support and drops it otherwise, so only its presence is carried.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * How a layer is asked for at a time.
 */
@Entity
@Table(name = "layer_time_support", schema = MapViewContext.SCHEMA)
public class LayerTimeSupport implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The copy keeps only the id, the single field this entity has.
     */
    public LayerTimeSupport asClientObject() {
        LayerTimeSupport copy = new LayerTimeSupport();
        copy.id = id;
        return copy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
