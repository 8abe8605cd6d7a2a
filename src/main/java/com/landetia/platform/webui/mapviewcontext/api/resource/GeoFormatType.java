/*
 * Keeps one format value as a stored entity, with the same copy and match steps as the bounding
 * box. These are an id-less copy from the client's value, an in-place overwrite, a copy with id
 * for the client, and a match on the value alone.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An image format a layer is asked for in, by its MIME type (e.g. "image/png").
 */
@Entity
@Table(name = "geo_format_type", schema = MapViewContext.SCHEMA)
public class GeoFormatType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String value;

    public static GeoFormatType newGeoFormatType(GeoFormatType clientType) {
        GeoFormatType type = new GeoFormatType();
        type.applyChangesFrom(clientType);
        return type;
    }

    public void applyChangesFrom(GeoFormatType other) {
        value = other.value;
    }

    /**
     * The id is ignored, so an unsaved format with the value "image/png" matches a stored format
     * with that value.
     */
    public boolean isMatch(GeoFormatType other) {
        return other != null && BoundingBox.equal(value, other.value);
    }

    public GeoFormatType asClientObject() {
        GeoFormatType type = newGeoFormatType(this);
        type.id = id;
        return type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
