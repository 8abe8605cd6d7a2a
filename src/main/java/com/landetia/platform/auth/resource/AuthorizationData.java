/*
 * Bundles one user's authorization for one organization and application subscription into a
 * serializable, JAXB-bound value. The collections start empty and are handed out live, so callers
 * fill them through the getters rather than through setters. Equality covers all six fields, while
 * the hash uses only the subscription and the organization.
 */
package com.landetia.platform.auth.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What a user may do in one organization through one application subscription: roles, permissions,
 * preferences and the view contexts subscribed.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthorizationData implements Serializable {

    private static final long serialVersionUID = 2306587101434874625L;

    private ApplicationSubscription applicationSubscription;

    private Organization organization;

    /**
     * Declared as concrete HashSet, HashMap and ArrayList so the fields are Serializable types;
     * starting them non-null lets equals call their equals directly.
     */
    private HashSet<String> permissions = new HashSet<>();

    private HashSet<String> roles = new HashSet<>();

    private HashMap<String, String> preferences = new HashMap<>();

    private ArrayList<String> viewContextCodes = new ArrayList<>();

    public AuthorizationData() {
    }

    public ApplicationSubscription getApplicationSubscription() {
        return applicationSubscription;
    }

    public void setApplicationSubscription(ApplicationSubscription applicationSubscription) {
        this.applicationSubscription = applicationSubscription;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * @return the live set of permission codes
     */
    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * @return the live set of role codes
     */
    public Set<String> getRoles() {
        return roles;
    }

    /**
     * @return the live map of preference values by preference key
     */
    public Map<String, String> getPreferences() {
        return preferences;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this object.
     */
    public List<String> getViewContextCodes() {
        return viewContextCodes;
    }

    /**
     * Copies the given codes; null gives an empty list.
     */
    public void setViewContextCodes(List<String> viewContextCodes) {
        // Copying keeps later changes to the caller's list out of this object, and mapping null to
        // an empty list keeps the field non-null for equals.
        this.viewContextCodes = viewContextCodes != null ? new ArrayList<>(viewContextCodes) : new ArrayList<String>();
    }

    /**
     * Collections compare by content: the sets ignore order, while the view context list must hold
     * the same codes in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationData that = (AuthorizationData) o;
        return equal(applicationSubscription, that.applicationSubscription) && equal(organization, that.organization)
                && permissions.equals(that.permissions) && roles.equals(that.roles)
                && preferences.equals(that.preferences) && viewContextCodes.equals(that.viewContextCodes);
    }

    /**
     * Hashes only the two objects that equals compares first, so equal instances always share a
     * hash; with a null subscription the result is 31 times 0 plus the organization's hash.
     */
    @Override
    public int hashCode() {
        int result = applicationSubscription != null ? applicationSubscription.hashCode() : 0;
        return 31 * result + (organization != null ? organization.hashCode() : 0);
    }

    /**
     * Null-safe comparison: null matches only null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
