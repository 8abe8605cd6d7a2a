package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;

import org.springframework.data.repository.CrudRepository;

/**
 * Application repository.
 *
 */
public interface ApplicationRepository extends CrudRepository<ApplicationDb, Long> {

  /**
   * Fetch application by code.
   *
   * @param code
   *          code
   * @return found application or null
   */
  ApplicationDb findByCode(String code);

}
