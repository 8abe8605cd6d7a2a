/*
 * Spring Data repository for roles, with lookups by code or id and entity graphs that load
 * permissions together with roles.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.RoleDb;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface RoleRepository extends CrudRepository<RoleDb, Long> {

  /**
   * The named graph fetches permissions in the same query; Distinct stops the join from repeating
   * a role once per permission.
   */
  @EntityGraph("graph.Role.withPermissions")
  Iterable<RoleDb> findWithPermissionsDistinctByCodeNotNull();

  /**
   * Looks up several roles in one query; ids that match nothing are simply absent from the set.
   */
  @Query("SELECT r FROM RoleDb r WHERE r.id IN ?1")
  Set<RoleDb> findByIdIn(Collection<Long> ids);

  @EntityGraph("graph.Role.withPermissions")
  RoleDb findByCode(String code);

  @Query("SELECT r FROM RoleDb r WHERE r.code IN ?1")
  Set<RoleDb> findByCodeIn(Collection<String> codes);
}
