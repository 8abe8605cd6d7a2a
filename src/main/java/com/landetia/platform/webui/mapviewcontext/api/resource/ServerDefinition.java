/*
 * Describes the server a layer is fetched from. It owns its address as an OnlineResourceType,
 * which is cascaded and deleted when orphaned, and it refers to a GeoService many-to-one.
 * applyChangesFrom updates a stored definition, getHref reads the address even when there is none,
 * and asClientObject copies the definition out.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The map server a layer is fetched from: its address and the kind of service it offers.
 */
@Entity
@Table(name = "server_definition", schema = MapViewContext.SCHEMA)
public class ServerDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private OnlineResourceType onlineResource;

    @ManyToOne
    private GeoService service;

    /**
     * Takes the address of the other server; the service is the other's object, which the caller may swap for a
     * stored one.
     */
    void applyChangesFrom(ServerDefinition other) {
        // There are three cases. If the other has no address, the link is dropped and orphan
        // removal deletes it. If this server has none, a new link is made. Otherwise only the href
        // is set, so the stored link keeps its id, whereas MapLegend replaces its link.
        if (other.onlineResource == null) {
            onlineResource = null;
        } else if (onlineResource == null) {
            onlineResource = OnlineResourceType.newOnlineResourceType(other.onlineResource);
        } else {
            onlineResource.setHref(other.onlineResource.getHref());
        }
        // The relation to the service has no cascade, so persisting this entity does not save the
        // service. The reference is assigned as it is.
        service = other.service;
    }

    /**
     * Returns null when there is no address.
     */
    String getHref() {
        return (onlineResource == null) ? null : onlineResource.getHref();
    }

    public ServerDefinition asClientObject() {
        ServerDefinition server = new ServerDefinition();
        server.id = id;
        server.onlineResource = (onlineResource == null) ? null : onlineResource.asClientObject();
        server.service = (service == null) ? null : service.asClientObject();
        return server;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OnlineResourceType getOnlineResource() {
        return onlineResource;
    }

    public void setOnlineResource(OnlineResourceType onlineResource) {
        this.onlineResource = onlineResource;
    }

    public GeoService getService() {
        return service;
    }

    public void setService(GeoService service) {
        this.service = service;
    }
}
