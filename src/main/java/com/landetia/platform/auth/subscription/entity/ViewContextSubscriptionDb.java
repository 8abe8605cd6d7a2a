/*
 * Maps the subscription.view_context_subscription table as a JPA entity. The application
 * subscription and organization are kept as code columns and the view context as a numeric id; all
 * are plain values without JPA relationships, so loading a row pulls in nothing else. The id comes
 * from the sequence shared with the other subscription entities.
 */
package com.landetia.platform.auth.subscription.entity;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Subscription of an application subscription to a view context for a period of time.
 */
@Entity
@Cacheable(false)
@Table(name = "view_context_subscription", schema = "subscription")
@SequenceGenerator(name ="subscription_seq", schema = "public", sequenceName = "subscription_sequence",
        allocationSize = 1)
public class ViewContextSubscriptionDb {

    /**
     * Null until persist, then the next value of public.subscription_sequence; allocationSize 1
     * means one sequence call per insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="subscription_seq")
    private Long id;

    @Basic
    @Column(name = "code")
    private String code;

    @Basic
    @Column(name = "description")
    private String description;

    /**
     * Links by code rather than by a JPA relationship, so the referenced subscription has to be
     * looked up separately.
     */
    @Basic
    @Column(name = "application_subscription_code")
    private String applicationSubscriptionCode;

    @Basic
    @Column(name = "organization_code")
    private String organizationCode;

    /**
     * A numeric id, whereas the API ViewContextSubscription carries a view context code and an
     * optional ViewContext object.
     */
    @Basic
    @Column(name = "view_context_id")
    private Long viewContextId;

    /**
     * TIMESTAMP keeps both the date and the time of day; nothing here checks that the start comes
     * before the end.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "start_date")
    private Date startDate;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "end_date")
    private Date endDate;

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

    public String getApplicationSubscriptionCode() {
        return applicationSubscriptionCode;
    }

    public void setApplicationSubscriptionCode(String applicationSubscriptionCode) {
        this.applicationSubscriptionCode = applicationSubscriptionCode;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public Long getViewContextId() {
        return viewContextId;
    }

    public void setViewContextId(Long viewContextId) {
        this.viewContextId = viewContextId;
    }

    /**
     * The same Date reference is returned and stored, so changing it in place changes this entity.
     */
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
}
