/*
 * JPA entity for the organization table in the usermgmt schema, holding an id, a code and a
 * description, and kept out of the shared cache. Memberships reach it through a many-to-one link,
 * and its code is what orders memberships that have the same rank.
 */
package com.landetia.platform.auth.usermgmt.entity;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Organization DB entity.
 */
@Entity
@Cacheable(false)
@Table(name = "organization", schema = "usermgmt")
public class OrganizationDb {

    /**
     * Assigned by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "code")
    private String code;

    @Column(name = "description")
    private String description;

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
}
