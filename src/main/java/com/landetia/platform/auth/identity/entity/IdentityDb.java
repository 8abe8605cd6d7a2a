/*
 * Maps one row of the identity table in the identity schema: a database-generated id, a unique
 * email, an account state, and a failed-login counter and date. It is a plain JPA entity with no
 * logic, and each field is read and written through its getter and setter. @Cacheable(false) asks
 * the provider not to keep it in the shared second-level cache.
 */
package com.landetia.platform.auth.identity.entity;

import com.landetia.platform.auth.identity.api.resource.IdentityState;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Identity DB entity.
 */
@Entity
@Cacheable(false)
@Table(name = "identity", schema = "identity")
public class IdentityDb {

    /**
     * Filled by the database identity column on insert, so it stays null until the entity is
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique and not null; where the schema follows this mapping, a duplicate email fails
     * on insert.
     */
    @Basic
    @Column(name = "email", nullable = false, unique = true)
    private String email;

    /**
     * Stored as the constant's name, so renaming an IdentityState constant leaves existing rows
     * unreadable, while reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "state")
    private IdentityState state;

    /**
     * Boxed, so the column may be null, and unboxing it in arithmetic would throw
     * NullPointerException.
     */
    @Basic
    @Column(name = "failed_login_attempts")
    private Integer failedLoginAttempts;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "failed_login_date")
    private Date failedLoginDate;

    /**
     * Constructor
     */
    public IdentityDb() {
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public IdentityState getState() {
        return state;
    }

    public void setState(final IdentityState state) {
        this.state = state;
    }

    public Integer getFailedLoginAttempts() {
        return failedLoginAttempts;
    }

    public void setFailedLoginAttempts(final Integer failedLoginAttempts) {
        this.failedLoginAttempts = failedLoginAttempts;
    }

    public Date getFailedLoginDate() {
        return failedLoginDate;
    }

    public void setFailedLoginDate(final Date failedLoginDate) {
        this.failedLoginDate = failedLoginDate;
    }
}
