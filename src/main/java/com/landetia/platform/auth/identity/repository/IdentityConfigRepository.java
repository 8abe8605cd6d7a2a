package com.landetia.platform.auth.identity.repository;

import com.landetia.platform.auth.identity.entity.IdentityConfigDb;

import org.springframework.data.repository.CrudRepository;

/**
 * Identity config repository.
 */
public interface IdentityConfigRepository extends CrudRepository<IdentityConfigDb, Long> {

}
