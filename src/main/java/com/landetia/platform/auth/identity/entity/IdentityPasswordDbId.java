/*
 * Composite key of a stored password row, pairing the identity id with the hash, which JPA uses to
 * find and compare IdentityPasswordDb rows.
 */
package com.landetia.platform.auth.identity.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of {@link IdentityPasswordDb}: the identity and the stored hash (each hash has its own salt).
 */
public class IdentityPasswordDbId implements Serializable {

    private static final long serialVersionUID = -2542009366281532017L;

    private Long identityId;

    private String password;

    /**
     * No-argument constructor, which JPA needs to create the key reflectively.
     */
    public IdentityPasswordDbId() {
    }

    public IdentityPasswordDbId(final Long identityId, final String password) {
        this.identityId = identityId;
        this.password = password;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IdentityPasswordDbId)) {
            return false;
        }
        final IdentityPasswordDbId that = (IdentityPasswordDbId) o;
        // Objects.equals is null-safe, so two keys with the same null fields are equal; hashCode
        // hashes the same two fields, so equal keys share a hash.
        return Objects.equals(identityId, that.identityId) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identityId, password);
    }
}
