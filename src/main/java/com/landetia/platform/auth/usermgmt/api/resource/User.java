/*
 * Transfer object for a user. It holds identity, name, contact and location fields, the locale and
 * time zone as plain strings, and the list of the user's organization memberships. JAXB binds it
 * to XML through its fields, and it is Serializable for Java serialization.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user with its organization memberships, locale and time zone.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements Serializable {

    private static final long serialVersionUID = -2335874116036720563L;

    private Long id;

    private String username;

    private String email;

    private String firstName;

    private String lastName;

    private String city;

    private String country;

    /**
     * Locale and time zone are plain strings and no format is checked here. UserDb has no columns
     * for either, so neither is stored with the user entity.
     */
    private String locale;

    private String timeZone;

    /**
     * Starts empty so callers can add memberships without a null check; setOrganizationMemberships
     * can still replace it with null.
     */
    private List<OrganizationMembership> organizationMemberships = new ArrayList<OrganizationMembership>();

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this user.
     */
    public List<OrganizationMembership> getOrganizationMemberships() {
        return organizationMemberships;
    }

    public void setOrganizationMemberships(List<OrganizationMembership> organizationMemberships) {
        this.organizationMemberships = organizationMemberships;
    }
}
