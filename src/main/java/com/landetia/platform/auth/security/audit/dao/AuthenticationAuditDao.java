/*
 * Converts between the API type AuthenticationAudit and the JPA entity AuthenticationAuditDb and
 * hands storage to the Spring Data repository. Both conversion directions use a property copy by
 * matching names, so the two types must keep their accessor names aligned. Writes return the
 * generated id, reads copy each loaded row into a fresh API object, and expiry removal loads the
 * expired rows before deleting them. No transaction is declared here, so the caller's transaction
 * covers each call.
 */
package com.landetia.platform.auth.security.audit.dao;

import com.landetia.platform.auth.security.audit.api.resource.AuthenticationAudit;
import com.landetia.platform.auth.security.audit.entity.AuthenticationAuditDb;
import com.landetia.platform.auth.security.audit.repository.AuthenticationAuditRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.stereotype.Component;

/**
 * Auth Audit DAO
 */
@Component
public class AuthenticationAuditDao {

    private final AuthenticationAuditRepository authenticationAuditRepository;

    @Autowired
    public AuthenticationAuditDao(AuthenticationAuditRepository authenticationAuditRepository) {
        this.authenticationAuditRepository = authenticationAuditRepository;
    }

    /**
     * Saves a new entity built from the API object and returns the id that the sequence generator
     * assigns on save.
     */
    public Long create(AuthenticationAudit authenticationAudit) {
        AuthenticationAuditDb authenticationAuditDb = new AuthenticationAuditDb();
        // Copies only properties whose names match and whose types are assignable; reference
        // values such as maps are assigned by reference, not duplicated.
        BeanUtils.copyProperties(authenticationAudit, authenticationAuditDb);
        // save returns the persisted instance, so the id is read from that result rather than from
        // the object passed in.
        AuthenticationAuditDb create = authenticationAuditRepository.save(authenticationAuditDb);
        return create.getId();
    }

    /**
     * Loads every stored row in one call with no paging; an empty table yields an empty list.
     */
    public Collection<AuthenticationAudit> findAll() {
        Iterable<AuthenticationAuditDb> authenticationAuditDbs = authenticationAuditRepository.findAll();
        return collectAuthenticationAudits(authenticationAuditDbs);
    }

    public Collection<AuthenticationAudit> findLatestAudits(int number) {
        // Asks for the first page of size number sorted newest first, e.g. number 10 with 3 stored
        // rows yields those 3; PageRequest.of throws IllegalArgumentException for a number below
        // 1.
        Pageable pageable = PageRequest.of(0, number);
        Slice<AuthenticationAuditDb> authenticationAuditDbs = authenticationAuditRepository
                .findAllByOrderByAuditTimeDesc(pageable);
        // An empty slice returns an immutable empty list, whereas the other paths return a mutable
        // ArrayList.
        if (!authenticationAuditDbs.hasContent()) {
            return Collections.emptyList();
        }
        return collectAuthenticationAudits(authenticationAuditDbs.getContent());
    }

    /**
     * Shared by both finders; taking an Iterable lets it accept both the repository's result and a
     * slice's content list, and it keeps their order.
     */
    private Collection<AuthenticationAudit> collectAuthenticationAudits(Iterable<AuthenticationAuditDb> auditDbs) {
        Collection<AuthenticationAudit> authenticationAudits = new ArrayList<>();
        for (AuthenticationAuditDb authenticationAuditDb : auditDbs) {
            AuthenticationAudit authenticationAudit = new AuthenticationAudit();
            BeanUtils.copyProperties(authenticationAuditDb, authenticationAudit);
            authenticationAudits.add(authenticationAudit);
        }
        return authenticationAudits;
    }

    /**
     * Delete Auth audits that have reached their expiration
     * 
     * @param authAuditStorageDays number of days audits are kept
     * @return number of audits deleted
     */
    public int deleteOlder(int authAuditStorageDays) {
        // Cutoff is now minus the retention days, e.g. 30 on the 31st at noon gives noon on the
        // 1st. Zero puts the cutoff at the current instant and a negative value moves it into the
        // future.
        Date auditRemovalDate = DateUtils.addDays(new Date(), -authAuditStorageDays);

        Collection<AuthenticationAuditDb> authenticationAuditDbs = authenticationAuditRepository.findOlder(auditRemovalDate);
        // deleteAll removes each loaded entity, so the returned count is the number loaded, which
        // matches the number deleted when this call succeeds.
        authenticationAuditRepository.deleteAll(authenticationAuditDbs);

        return authenticationAuditDbs.size();
    }

}
