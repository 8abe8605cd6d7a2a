/*
 * Transfer object for a permission with an id, a code and a description, bound to XML by JAXB
 * through its fields and Serializable for Java serialization.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A permission code, e.g. "USER:ADMIN", granted through roles.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Permission implements Serializable {

    private static final long serialVersionUID = -1046873017659823961L;

    private Long id;

    /**
     * Role holds permission codes as plain strings, so this code, not the id, is what links a
     * permission to the roles that grant it.
     */
    private String code;

    private String description;

    public Permission() {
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
