/*
 * Maps one row of identity.identity_password: a salted hash, its salt and when it was set.
 * Identity id and hash together form the key, mapped through IdentityPasswordDbId. The natural
 * order sorts an identity's rows newest first, so sorting a list of them puts the most recently
 * updated row at the head.
 */
package com.landetia.platform.auth.identity.entity;

import java.util.Comparator;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One password of an identity; every change adds a row, so the rows are the password history.
 * Ordered newest first.
 */
@Entity
@Cacheable(false)
@IdClass(IdentityPasswordDbId.class)
@Table(name = "identity_password", schema = "identity")
public class IdentityPasswordDb implements Comparable<IdentityPasswordDb> {

    /**
     * Sorts by updated descending with null dates last, then by hash ascending with null hashes
     * last, so rows with the same time still get a fixed order; e.g. a row updated at 10:00 sorts
     * before one from 09:00.
     */
    private static final Comparator<IdentityPasswordDb> NEWEST_FIRST = Comparator
            .comparing(IdentityPasswordDb::getUpdated, Comparator.nullsLast(Comparator.reverseOrder()))
            .thenComparing(IdentityPasswordDb::getPassword, Comparator.nullsLast(Comparator.naturalOrder()));

    @Id
    @Column(name = "identity_id")
    private Long identityId;

    @Id
    @Column(name = "password")
    private String password;

    @Basic
    @Column(name = "salt")
    private String salt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated")
    private Date updated;

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(final Long identityId) {
        this.identityId = identityId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(final String salt) {
        this.salt = salt;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(final Date updated) {
        this.updated = updated;
    }

    @Override
    public int compareTo(final IdentityPasswordDb other) {
        // Delegates to NEWEST_FIRST, so Collections.sort or a sorted set orders rows newest first.
        return NEWEST_FIRST.compare(this, other);
    }
}
