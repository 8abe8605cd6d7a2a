/*
 * A web link entity that holds only an href. newOnlineResourceType copies the href into a new
 * entity without an id; legends and server definitions build their links this way. asClientObject
 * does the same and then adds the id.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A link to something on the web: a map server, a legend image, a style sheet.
 */
@Entity
@Table(name = "online_resource_type", schema = MapViewContext.SCHEMA)
public class OnlineResourceType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String href;

    public static OnlineResourceType newOnlineResourceType(OnlineResourceType clientType) {
        OnlineResourceType type = new OnlineResourceType();
        // clientType must not be null, since its href is read directly.
        type.href = clientType.href;
        return type;
    }

    public OnlineResourceType asClientObject() {
        OnlineResourceType type = newOnlineResourceType(this);
        type.id = id;
        return type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
