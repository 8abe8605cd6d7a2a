/*
 * Holds a map's general settings: a title, an owned MapViewBoundingBox, and a many-to-many set of
 * reference systems kept through a join table. newMapViewGeneral builds new settings from client
 * data and resolves each client reference system against the stored list, so only stored
 * definitions are linked. applyChangesFrom takes the title only, and
 * replaceExistingSRSDefinitionsWith swaps the whole set. asClientObject copies the settings out.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The general settings of a map: its title, the area it opens on and the reference systems it can be shown
 * in.
 */
@Entity
@Table(name = "map_view_general", schema = MapViewContext.SCHEMA)
public class MapViewGeneral implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String title;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private MapViewBoundingBox boundingBox;

    @ManyToMany
    @JoinTable(name = "map_view_general_srs", schema = MapViewContext.SCHEMA,
            joinColumns = @JoinColumn(name = "map_view_general_id"),
            inverseJoinColumns = @JoinColumn(name = "srs_definition_id"))
    private Set<SRSDefinition> supportedProjections = new HashSet<SRSDefinition>();

    /**
     * Only the title is taken. The bounding box and the projections have to be changed separately,
     * for example through replaceExistingSRSDefinitionsWith.
     */
    public void applyChangesFrom(MapViewGeneral other) {
        title = other.title;
    }

    /**
     * The set is cleared first, so afterwards it holds exactly the given definitions.
     */
    public void replaceExistingSRSDefinitionsWith(Set<SRSDefinition> definitions) {
        supportedProjections.clear();
        supportedProjections.addAll(definitions);
    }

    /**
     * @return new settings with the values of the client's, its reference systems taken from the stored ones
     */
    static MapViewGeneral newMapViewGeneral(MapViewGeneral clientGeneral, List<SRSDefinition> definitionList) {
        MapViewGeneral general = new MapViewGeneral();
        general.applyChangesFrom(clientGeneral);
        // Client projections that are not found are dropped without notice. For example, client
        // ids {3, 99} against stored ids 1 to 5 link only 3. A projection without an id is matched
        // by its code instead.
        for (SRSDefinition projection : clientGeneral.supportedProjections) {
            SRSDefinition definition = SRSDefinition.findInList(definitionList, projection);
            if (definition != null) {
                general.supportedProjections.add(definition);
            }
        }
        MapViewBoundingBox clientBox = clientGeneral.boundingBox;
        if (clientBox != null) {
            // The area's applyChangesFrom copies nothing, so its corners and reference system are
            // set in the next lines.
            general.boundingBox = MapViewBoundingBox.newBoundingBox(clientBox);
            if (clientBox.getBoundingBox() != null) {
                // A new BoundingBox is built from the client's corners rather than reusing the
                // client's object.
                general.boundingBox.setBoundingBox(BoundingBox.newBoundingBox(clientBox.getBoundingBox()));
            }
            // The reference system is resolved against the stored list. A null or unknown client
            // system leaves srs null.
            general.boundingBox.setSrs(SRSDefinition.findInList(definitionList, clientBox.getSrs()));
        }
        return general;
    }

    public MapViewGeneral asClientObject() {
        MapViewGeneral general = new MapViewGeneral();
        general.id = id;
        general.title = title;
        general.boundingBox = (boundingBox == null) ? null : boundingBox.asClientObject();
        // Each projection is copied through SRSDefinition.asClientObject, so the client set holds
        // copies with their ids.
        for (SRSDefinition projection : supportedProjections) {
            general.supportedProjections.add(projection.asClientObject());
        }
        return general;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MapViewBoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(MapViewBoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Set<SRSDefinition> getSupportedProjections() {
        return supportedProjections;
    }
}
