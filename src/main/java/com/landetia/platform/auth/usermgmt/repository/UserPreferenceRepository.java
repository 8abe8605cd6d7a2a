/*
 * Spring Data repository reading user preferences by user id and preference code, with queries
 * derived from method names.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.UserPreferenceDb;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * User preference repository.
 *
 */
public interface UserPreferenceRepository extends CrudRepository<UserPreferenceDb, Long> {

  List<UserPreferenceDb> findByUserId(Long userId);

  UserPreferenceDb findByUserIdAndCode(Long userId, String code);

  /**
   * Returns one row per user holding the code; UserMapper turns this into a user id map.
   */
  List<UserPreferenceDb> findByCode(String code);

  /**
   * Wildcards are not added, so the caller supplies them in the pattern.
   */
  List<UserPreferenceDb> findByCodeLike(String code);

  List<UserPreferenceDb> findByUserIdAndCodeLike(Long userId, String code);
}
