/*
 * Represents an organization by id, code and description as a serializable value that JAXB binds
 * field by field.
 */
package com.landetia.platform.auth.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An organization users belong to and applications are subscribed for.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Organization implements Serializable {

    private static final long serialVersionUID = 4316598718340853212L;

    private Long id;

    private String code;

    private String description;

    /**
     * Public no-argument constructor for JAXB.
     */
    public Organization() {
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

    /**
     * All three fields must match, description included, unlike ApplicationSubscription, where
     * description is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Organization that = (Organization) o;
        return equal(id, that.id) && equal(code, that.code) && equal(description, that.description);
    }

    /**
     * Hashing only the code stays consistent with equals, which also requires equal codes; a null
     * code hashes to 0.
     */
    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    /**
     * null matches only null; otherwise the first value's equals decides.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
