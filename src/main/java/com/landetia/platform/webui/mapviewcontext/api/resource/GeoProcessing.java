/*
 * An entity that holds only its generated id; asClientObject returns a new object carrying that id
 * and nothing else.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The geographic operations a layer's server offers on it.
 */
@Entity
@Table(name = "geo_processing", schema = MapViewContext.SCHEMA)
public class GeoProcessing implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Layer creates an empty instance when the client's layer has one, so the id is all there is
     * to copy.
     */
    public GeoProcessing asClientObject() {
        GeoProcessing copy = new GeoProcessing();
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
