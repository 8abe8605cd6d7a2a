package com.landetia.platform.auth.identity.repository;

import com.landetia.platform.auth.identity.entity.IdentityDb;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Identity repository.
 */
public interface IdentityRepository extends CrudRepository<IdentityDb, Long> {
    /**
     * Find the Identity by email.
     *
     * @param email email Id
     * @return Identity object
     */
    IdentityDb findByEmailIgnoreCase(String email);

    /**
     * Method to return a list of identities which contain a particular list of emails
     *
     * @param emails Set of emails
     * @return A list of IdentityDbs matching the set of emails
     */
    List<IdentityDb> findByEmailIn(final Collection<String> emails);
}
