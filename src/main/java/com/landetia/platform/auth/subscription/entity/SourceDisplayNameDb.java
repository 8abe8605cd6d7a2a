/*
 * Maps the subscription.source_display_name table as a JPA entity, taking its id from the same
 * public.subscription_sequence as the source and view context subscription entities.
 */
package com.landetia.platform.auth.subscription.entity;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The display name of a source in one locale.
 */
@Entity
@Cacheable(false)
@Table(name = "source_display_name", schema = "subscription")
@SequenceGenerator(name ="subscription_seq", schema = "public", sequenceName = "subscription_sequence",
        allocationSize = 1)
public class SourceDisplayNameDb {

    /**
     * Assigned from the sequence on persist, one value per insert since allocationSize is 1.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="subscription_seq")
    private Long id;

    /**
     * A plain column holding the source's id, not a JPA relationship, so nothing in this mapping
     * loads the source or cascades to it.
     */
    @Basic
    @Column(name = "source_id")
    private Long sourceId;

    /**
     * Stored as plain text; this mapping imposes no format.
     */
    @Basic
    @Column(name = "locale")
    private String locale;

    @Basic
    @Column(name = "display_name")
    private String displayName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
