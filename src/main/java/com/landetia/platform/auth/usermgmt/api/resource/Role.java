/*
 * Transfer object for a role with an id, a code, a description and the codes of the permissions it
 * grants, bound to XML by JAXB through its fields.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A role: a named set of permission codes.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Role implements Serializable {

    private static final long serialVersionUID = -4611391063779322163L;

    private Long id;

    private String code;

    private String description;

    /**
     * Permissions are held by their code only, not as Permission objects. The list starts empty,
     * so getPermissionCodes on a new role returns an empty list, not null.
     */
    private List<String> permissionCodes = new ArrayList<String>();

    public Role() {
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

    public List<String> getPermissionCodes() {
        return permissionCodes;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made by the caller show here.
     */
    public void setPermissionCodes(List<String> permissionCodes) {
        this.permissionCodes = permissionCodes;
    }
}
