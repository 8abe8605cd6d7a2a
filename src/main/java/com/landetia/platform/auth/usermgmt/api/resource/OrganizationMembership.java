/*
 * Transfer object for one user's membership in one organization: the organization code, the
 * username, the role codes held there and an optional rank, with JAXB reading and writing the
 * fields directly. deepCopy gives callers an independent object whose role list can be changed
 * without touching this one.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The membership of a user in an organization with the roles the user has there.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OrganizationMembership implements Serializable {

    private static final long serialVersionUID = 7706416036567440493L;

    private Long id;

    private String organizationCode;

    private String username;

    /**
     * Starts empty rather than null, but setRoleCodes can still store null, and deepCopy then
     * keeps null.
     */
    private List<String> roleCodes = new ArrayList<String>();

    private Integer rank;

    public OrganizationMembership() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(List<String> roleCodes) {
        this.roleCodes = roleCodes;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * @return a copy that shares nothing with this membership
     */
    public OrganizationMembership deepCopy() {
        OrganizationMembership copy = new OrganizationMembership();
        copy.setId(id);
        copy.setOrganizationCode(organizationCode);
        copy.setUsername(username);
        // Copies the list so that later adds or removes on either object do not show in the other;
        // the strings themselves are shared, which is harmless because strings are immutable.
        copy.setRoleCodes(roleCodes != null ? new ArrayList<String>(roleCodes) : null);
        copy.setRank(rank);
        return copy;
    }

}
