/*
 * Spring Data repository for membership entities, adding one JPQL count of memberships that hold a
 * given role.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * User organization repository.
 *
 */
public interface OrganizationMembershipRepository extends CrudRepository<OrganizationMembershipDb, Long> {

  /**
   * Joins memberships to their roles and counts matches; zero means no membership holds the role.
   */
  @Query("SELECT COUNT(uo) FROM OrganizationMembershipDb uo "
      + " join uo.roles r"
      + " WHERE r.id = ?1")
  int findCountUserOrgRoleByRoleId(Long id);
  

}
