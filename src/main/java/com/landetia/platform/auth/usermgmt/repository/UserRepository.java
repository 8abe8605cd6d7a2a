/*
 * Spring Data repository for users; each lookup names an entity graph that decides which
 * associations load along with the user.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.UserDb;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface UserRepository extends CrudRepository<UserDb, Long> {

  /**
   * Selects every user with a username; Distinct stops the roles join from repeating a user per
   * role.
   */
  @EntityGraph("graph.User.withRoles")
  Iterable<UserDb> findDistinctByUsernameNotNull();

  @EntityGraph("graph.User.withPermissions")
  UserDb findWithPermissionsById(Long id);

  @EntityGraph("graph.User.withOrgCodes")
  UserDb findWithOrgCodesById(Long id);

  /**
   * Returns a list because a case-insensitive email may match several users.
   */
  List<UserDb> findByEmailIgnoreCase(String email);

  /**
   * A single-result query; Spring Data throws IncorrectResultSizeDataAccessException if more than
   * one user matches.
   */
  UserDb findByUsernameIgnoreCase(String username);

  @EntityGraph("graph.User.withPermissions")
  UserDb findWithPermissionsByUsernameIgnoreCase(String userName);

  /**
   * Same case-insensitive lookup, with organization codes fetched through the named graph.
   */
  @EntityGraph("graph.User.withOrgCodes")
  UserDb findWithOrgCodesByUsernameIgnoreCase(String userName);

  /**
   * Return unfiltered user organization(s).
   *
   * @param organizationId
   * @return users of the organization
   */
  @EntityGraph("graph.User.withPermissions")
  List<UserDb> findDistinctByOrganizationMembershipDbs_OrganizationDb_Id(Long organizationId);
  
  /**
   * Counts joined user and membership rows for the organization, not distinct organizations.
   */
  @Query("SELECT count(u) FROM UserDb u JOIN u.organizationMembershipDbs uo WHERE uo.organizationDb.id = ?1")
  int countByOrganizationId(Long organizationId);
  
}
