package com.landetia.platform.auth.identity.repository;

import com.landetia.platform.auth.identity.entity.IdentityPasswordDb;
import com.landetia.platform.auth.identity.entity.IdentityPasswordDbId;

import java.util.SortedSet;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Identity password repository.
 */
public interface IdentityPasswordRepository extends CrudRepository<IdentityPasswordDb, IdentityPasswordDbId> {
    /**
     * Find password entries by identity.
     *
     * @param identityId Identity ID
     * @return Sorted set of password entries.
     */
    SortedSet<IdentityPasswordDb> findByIdentityId(final Long identityId);

    /**
     * Query the requested page of password entries from the history, newest first.
     *
     * @param identityId Identity ID
     * @param pageable To describe the history limit.
     * @return passwords
     */
    @Query("SELECT p FROM IdentityPasswordDb p WHERE p.identityId = ?1 ORDER BY p.updated DESC")
    Page<IdentityPasswordDb> findByIdentityId(final Long identityId, final Pageable pageable);
}
