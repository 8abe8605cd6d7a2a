/*
 * JPA entity for one preference of a user: a code, a string value and an optional description,
 * stored in the user_preference table of the usermgmt schema. It mirrors OrganizationPreferenceDb
 * but is keyed by user.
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
 * Preference of a user DB entity.
 */
@Entity
@Cacheable(false)
@Table(name = "user_preference", schema = "usermgmt")
public class UserPreferenceDb {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * A plain id column rather than a mapped UserDb, so UserDb's own mapping knows nothing of
     * preferences and loading a user does not load them.
     */
    @Column(name = "user_id")
    private Long userId;

    @Column(name = "code")
    private String code;

    @Column(name = "value")
    private String value;

    @Column(name = "description")
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
