/*
 * Maps the subscription.source table as a JPA entity, with its id drawn from the shared
 * public.subscription_sequence.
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
 * A source known to the subscriptions, by code and type.
 */
@Entity
@Cacheable(false)
@Table(name = "source", schema = "subscription")
@SequenceGenerator(name ="subscription_seq", schema = "public", sequenceName = "subscription_sequence",
        allocationSize = 1)
public class SourceDb {

    /**
     * Null until the entity is persisted, when the provider takes the next sequence value;
     * allocationSize 1 means one sequence call per insert, with no cached block. Two other
     * entities here declare the same sequence, so ids stay distinct across their tables.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="subscription_seq")
    private Long id;

    @Basic
    @Column(name = "code")
    private String code;

    @Basic
    @Column(name = "type_name")
    private String typeName;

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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
