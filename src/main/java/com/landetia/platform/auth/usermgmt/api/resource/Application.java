/*
 * Transfer object for an application, holding an id, a code and a description. JAXB binds it to
 * XML through its fields, not its getters, and it is Serializable so it can also travel as Java
 * bytes.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An application organizations subscribe to.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Application implements Serializable {

    /**
     * Fixed, so serialized forms stay readable as long as the field layout does not change.
     */
    private static final long serialVersionUID = 6120573457389071563L;

    private Long id;

    private String code;

    private String description;

    public Application() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
