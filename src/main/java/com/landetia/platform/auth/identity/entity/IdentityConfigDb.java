package com.landetia.platform.auth.identity.entity;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Identity config DB entity.
 */
@Entity
@Cacheable(false)
@Table(name = "identity_config", schema = "identity")
public class IdentityConfigDb {

    /**
     * No generator is declared, so the id must be set before saving. The config service assigns 1
     * when it creates the first row.
     */
    @Id
    private Long id;

    /**
     * This column can be null. readIdentityConfig maps a null here to false.
     */
    @Basic
    @Column(name = "lock_on_failure")
    private Boolean lockOnFailure;

    /**
     * This and the next two Integer columns may be null. The config service copies them to and
     * from IdentityConfig unchanged, with no range check.
     */
    @Basic
    @Column(name = "lock_on_failure_max_attempts")
    private Integer lockOnFailureMaxAttempts;

    @Basic
    @Column(name = "lock_time")
    private Integer lockTime;

    @Basic
    @Column(name = "password_validity_time")
    private Integer passwordValidityTime;

    /**
     * Constructor
     */
    public IdentityConfigDb() {
    }

    /**
     * Get ID value.
     *
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * Set ID.
     *
     * @param id ID
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * Get lock on failure config.
     *
     * @return lockOnFailure
     */
    public Boolean getLockOnFailure() {
        return lockOnFailure;
    }

    /**
     * Set lock on failure config.
     *
     * @param lockOnFailure value
     */
    public void setLockOnFailure(final Boolean lockOnFailure) {
        this.lockOnFailure = lockOnFailure;
    }

    /**
     * Get lock on failure maximum attempts config.
     *
     * @return lockOnFailureMaxAttempts
     */
    public Integer getLockOnFailureMaxAttempts() {
        return lockOnFailureMaxAttempts;
    }

    /**
     * Set lock on failure maximum attempts config.
     *
     * @param lockOnFailureMaxAttempts value
     */
    public void setLockOnFailureMaxAttempts(final Integer lockOnFailureMaxAttempts) {
        this.lockOnFailureMaxAttempts = lockOnFailureMaxAttempts;
    }

    /**
     * Get lock time config.
     *
     * @return lockTime
     */
    public Integer getLockTime() {
        return lockTime;
    }

    /**
     * Set lock time config.
     *
     * @param lockTime value
     */
    public void setLockTime(final Integer lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * Get password validity time.
     *
     * @return passwordValidityTime
     */
    public Integer getPasswordValidityTime() {
        return passwordValidityTime;
    }

    /**
     * Set password validity time.
     *
     * @param passwordValidityTime value
     */
    public void setPasswordValidityTime(final Integer passwordValidityTime) {
        this.passwordValidityTime = passwordValidityTime;
    }
}
