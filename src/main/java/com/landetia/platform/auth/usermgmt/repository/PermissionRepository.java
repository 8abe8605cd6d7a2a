package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.PermissionDb;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Permission repository.
 *
 */
public interface PermissionRepository extends CrudRepository<PermissionDb, Long> {

  /**
   * Finds permissions with the given codes.
   *
   * @param codes
   *          permission codes
   * @return found permissions
   */
  @Query("SELECT p FROM PermissionDb p WHERE p.code IN ?1")
  Set<PermissionDb> findByCodeIn(Collection<String> codes);

  /**
   * Finds permission with the given code.
   *
   * @param code
   *          permission code
   * @return found permission
   */
  PermissionDb findByCode(String code);

  /**
   * Counts the roles that hold the given permission.
   *
   * @param permissionId
   *          permission id
   * @return number of roles holding the permission
   */
  @Query("SELECT COUNT(r) FROM RoleDb r JOIN r.permissions p WHERE p.id = ?1")
  int findCountRolePermission(Long permissionId);
}
