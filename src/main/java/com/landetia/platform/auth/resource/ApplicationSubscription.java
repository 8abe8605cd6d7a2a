/*
 * Carries one application subscription of an organization as a serializable, JAXB-bound value.
 * FIELD access binds the private fields directly, so the getters and setters play no part in the
 * XML form. Equality compares every field except description, while the hash uses the code alone.
 */
package com.landetia.platform.auth.resource;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The subscription of an organization to an application for a period of time.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationSubscription implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes older
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -1937618421935468760L;

    private Long id;

    private String code;

    private String description;

    private String applicationCode;

    private String organizationCode;

    private Date startDate;

    private Date endDate;

    /**
     * Null or zero: no limit.
     */
    private Integer maxConcurrentUsers;

    /**
     * The public no-argument constructor is what JAXB uses to create instances.
     */
    public ApplicationSubscription() {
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

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getMaxConcurrentUsers() {
        return maxConcurrentUsers;
    }

    public void setMaxConcurrentUsers(Integer maxConcurrentUsers) {
        this.maxConcurrentUsers = maxConcurrentUsers;
    }

    /**
     * Two subscriptions are equal only when id, code, application, organization, both dates and
     * the user limit all match; a differing description alone does not break equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationSubscription that = (ApplicationSubscription) o;
        return equal(id, that.id) && equal(code, that.code) && equal(applicationCode, that.applicationCode)
                && equal(organizationCode, that.organizationCode) && equal(startDate, that.startDate)
                && equal(endDate, that.endDate) && equal(maxConcurrentUsers, that.maxConcurrentUsers);
    }

    /**
     * Uses only the code, which equals also compares, so equal objects always share a hash; two
     * subscriptions with code "A" but different ids are unequal yet land in the same bucket.
     */
    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    /**
     * Null-safe comparison: null matches only null; otherwise the first value's equals decides.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
