/*
 * Spring Data JPA repository for audit rows, adding to the inherited CRUD a JPQL query for rows
 * older than a cutoff and a derived query that returns the newest rows page by page.
 */
package com.landetia.platform.auth.security.audit.repository;

import com.landetia.platform.auth.security.audit.entity.AuthenticationAuditDb;

import java.util.Collection;
import java.util.Date;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Repository class to handle authentication audit data movement with database.
 */
public interface AuthenticationAuditRepository extends JpaRepository<AuthenticationAuditDb, Long> {

    /**
     * Strict less-than, so a row stamped exactly at the cutoff is kept.
     */
    @Query("SELECT a FROM AuthenticationAuditDb a WHERE a.auditTime < ?1")
    public Collection<AuthenticationAuditDb> findOlder(Date auditTime);

    /**
     * Derived from the method name: no filter, ordered by auditTime descending; a Slice skips the
     * count query that a Page would run.
     */
    public Slice<AuthenticationAuditDb> findAllByOrderByAuditTimeDesc(Pageable pageable);
}
