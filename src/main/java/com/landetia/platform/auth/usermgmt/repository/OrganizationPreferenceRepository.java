/*
 * Spring Data repository whose query methods are derived from their names, reading organization
 * preferences by organization id and code.
 */
package com.landetia.platform.auth.usermgmt.repository;

import com.landetia.platform.auth.usermgmt.entity.OrganizationPreferenceDb;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Organization preference repository.
 *
 */
public interface OrganizationPreferenceRepository extends CrudRepository<OrganizationPreferenceDb, Long> {

  List<OrganizationPreferenceDb> findByOrganizationId(Long organizationId);

  OrganizationPreferenceDb findByOrganizationIdAndCode(Long organizationId, String code);

  /**
   * Like methods pass the argument to SQL LIKE unchanged, so callers must add wildcards such as %
   * themselves.
   */
  List<OrganizationPreferenceDb> findByCodeLike(String code);

  List<OrganizationPreferenceDb> findByOrganizationIdAndCodeLike(Long organizationId, String code);
}
