/*
 * Spring Data repository for organizations, with a lookup by code and a count tied to a user.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface OrganizationRepository extends CrudRepository<OrganizationDb, Long> {

  public OrganizationDb findByCode(String code);

  /**
   * Counts the user's membership rows, one per organization the user belongs to.
   */
  @Query("SELECT count(uo) FROM UserDb u "
      + "JOIN u.organizationMembershipDbs uo "
      + "WHERE u.id = ?1")
  int countByUserId(Long userId);
}
