/*
 * JPA entity for a view context row: a code, a description, a rectangle given by its lower-left
 * and upper-right corner coordinates, a source group id, and a set of linked map context ids kept
 * in a separate table. The id comes from a sequence. The id set is exposed only through copies, so
 * callers can change it solely through the setter.
 */
package com.landetia.platform.auth.subscription.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The entity is kept out of the shared second-level cache. Its sequence lives in the public schema
 * while the table is in the subscription schema, and allocationSize 1 makes each new row take
 * exactly one sequence value, with none reserved in advance.
 */
@Entity
@Cacheable(false)
@Table(name = "view_context", schema = "subscription")
@SequenceGenerator(name ="subscription_seq", schema = "public", sequenceName = "subscription_sequence",
        allocationSize = 1)
public class ViewContextDb {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="subscription_seq")
    private Long id;

    @Basic
    @Column(name = "code")
    private String code;

    @Basic
    @Column(name = "description")
    private String description;

    @Basic
    @Column(name = "lower_left_x")
    private Double lowerLeftX;

    @Basic
    @Column(name = "lower_left_y")
    private Double lowerLeftY;

    @Basic
    @Column(name = "upper_right_x")
    private Double upperRightX;

    @Basic
    @Column(name = "upper_right_y")
    private Double upperRightY;

    /**
     * Each id is one row in view_context_map_context, keyed by view_context_id. Because this is a
     * Set, duplicates are dropped, so adding 7 twice stores a single row.
     */
    @ElementCollection
    @CollectionTable(schema = "subscription", name = "view_context_map_context", joinColumns = {@JoinColumn(name = "view_context_id")})
    @Column(name = "map_context_id")
    private Set<Long> mapViewContextIds = new HashSet<>();

    @Basic
    @Column(name = "source_group_id")
    private String sourceGroupId;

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

    public Double getLowerLeftX() {
        return lowerLeftX;
    }

    public void setLowerLeftX(Double lowerLeftX) {
        this.lowerLeftX = lowerLeftX;
    }

    public Double getLowerLeftY() {
        return lowerLeftY;
    }

    public void setLowerLeftY(Double lowerLeftY) {
        this.lowerLeftY = lowerLeftY;
    }

    public Double getUpperRightX() {
        return upperRightX;
    }

    public void setUpperRightX(Double upperRightX) {
        this.upperRightX = upperRightX;
    }

    public Double getUpperRightY() {
        return upperRightY;
    }

    public void setUpperRightY(Double upperRightY) {
        this.upperRightY = upperRightY;
    }

    /**
     * Returns a copy, so changes made by the caller never reach the persisted collection.
     */
    public Set<Long> getMapViewContextIds() {
        return new HashSet<>(mapViewContextIds);
    }

    /**
     * Refills the existing set instead of replacing it, which keeps the collection instance that
     * the JPA provider tracks. A null argument leaves the set empty.
     */
    public void setMapViewContextIds(Set<Long> mapViewContextIds) {
        this.mapViewContextIds.clear();
        if(mapViewContextIds != null) {
            this.mapViewContextIds.addAll(mapViewContextIds);
        }
    }

    public String getSourceGroupId() {
        return sourceGroupId;
    }

    public void setSourceGroupId(String sourceGroupId) {
        this.sourceGroupId = sourceGroupId;
    }
}
