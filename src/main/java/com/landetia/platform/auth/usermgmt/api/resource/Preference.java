/*
 * Transfer object for a preference: a code, a string value and an optional description, bound to
 * XML by JAXB through its fields.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A preference of a user or an organization: a code and its value.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Preference implements Serializable {

    private static final long serialVersionUID = 2984136706012262581L;

    private String code;

    private String value;

    private String description;

    /**
     * JAXB needs this no-argument constructor to create instances when it reads XML.
     */
    public Preference() {
    }

    /**
     * Leaves description null; set it afterwards if it is needed.
     */
    public Preference(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
