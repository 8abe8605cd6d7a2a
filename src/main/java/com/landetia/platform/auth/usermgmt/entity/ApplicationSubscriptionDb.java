/*
 * JPA entity for the application_subscription table in the usermgmt schema. It ties an
 * organization to an application for a period, with an optional cap on concurrent users. It refers
 * to both through plain id columns rather than entity relations, so loading it loads neither the
 * organization nor the application.
 */
package com.landetia.platform.auth.usermgmt.entity;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Subscription of an organization to an application DB entity.
 */
@Entity
@Cacheable(false)
@Table(name = "application_subscription", schema = "usermgmt")
public class ApplicationSubscriptionDb {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "code")
    private String code;

    @Column(name = "description")
    private String description;

    /**
     * A plain foreign-key value, not a mapped OrganizationDb; set it to the organization's id
     * directly.
     */
    @Column(name = "organization_id")
    private Long organizationId;

    /**
     * Likewise, the id of an ApplicationDb row is held as a plain value.
     */
    @Column(name = "application_id")
    private Long applicationId;

    /**
     * Stored as a timestamp, so the time of day is kept along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "start_date")
    private Date startDate;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "end_date")
    private Date endDate;

    /**
     * Declared as Integer rather than int, so the column can be null.
     */
    @Column(name = "max_concurrent_users")
    private Integer maxConcurrentUsers;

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

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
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
}
