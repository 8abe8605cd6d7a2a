package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * A spatial reference system a map or layer can be shown in, by its code (e.g. "EPSG:4326"), with the
 * area it is valid for.
 */
@Entity
@Table(name = "srs_definition", schema = MapViewContext.SCHEMA)
public class SRSDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String value;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private BoundingBox boundingBox;

    /**
     * The id stays null, so the copy is stored as a new definition.
     */
    public static SRSDefinition newSRSDefinition(SRSDefinition clientDefinition) {
        SRSDefinition definition = new SRSDefinition();
        definition.applyChangesFrom(clientDefinition);
        return definition;
    }

    /**
     * Finds the definition of the list with the id of the given one or, when that has no id, with its code.
     *
     * @return the definition of the list, or null when none or when the given one is null
     */
    public static SRSDefinition findInList(List<SRSDefinition> definitionList, SRSDefinition definition) {
        if (definition == null || definitionList == null) {
            return null;
        }
        for (SRSDefinition listed : definitionList) {
            // When the given definition has an id, only the id counts and a matching code is not
            // enough. Without an id, the first listed definition with the same code wins.
            if (definition.id != null ? definition.id.equals(listed.id) : BoundingBox.equal(definition.value, listed.value)) {
                return listed;
            }
        }
        return null;
    }

    /**
     * An existing bounding box is updated in place and keeps its row. A null box on the other side
     * removes it, and orphan removal then deletes that row.
     */
    public void applyChangesFrom(SRSDefinition other) {
        value = other.value;
        if (other.boundingBox == null) {
            boundingBox = null;
        } else if (boundingBox == null) {
            boundingBox = BoundingBox.newBoundingBox(other.boundingBox);
        } else {
            boundingBox.applyChangesFrom(other.boundingBox);
        }
    }

    /**
     * The id is ignored. Two definitions match when their code and bounding box agree, and two
     * null boxes also count as a match.
     */
    public boolean isMatch(SRSDefinition other) {
        return other != null && BoundingBox.equal(value, other.value)
                && (boundingBox == null ? other.boundingBox == null : boundingBox.isMatch(other.boundingBox));
    }

    public SRSDefinition asClientObject() {
        SRSDefinition definition = new SRSDefinition();
        definition.id = id;
        definition.value = value;
        definition.boundingBox = (boundingBox == null) ? null : boundingBox.asClientObject();
        return definition;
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

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }
}
