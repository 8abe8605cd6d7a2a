/*
 * Stores a service's name and version as an entity and copies them to and from client-side
 * objects. newGeoService builds an id-less copy, applyChangesFrom overwrites both values in place,
 * and asClientObject adds the id. Layer replaces the service of a layer's server with the listed
 * service whose id matches.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kind of service a map server offers, by name and version (e.g. "OGC:WMS", "1.3.0").
 */
@Entity
@Table(name = "geo_service", schema = MapViewContext.SCHEMA)
public class GeoService implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String version;

    public static GeoService newGeoService(GeoService clientService) {
        GeoService service = new GeoService();
        service.applyChangesFrom(clientService);
        return service;
    }

    /**
     * Copies only name and version, so the id stays and an already stored service keeps its row.
     */
    public void applyChangesFrom(GeoService other) {
        name = other.name;
        version = other.version;
    }

    public GeoService asClientObject() {
        GeoService service = newGeoService(this);
        service.id = id;
        return service;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
