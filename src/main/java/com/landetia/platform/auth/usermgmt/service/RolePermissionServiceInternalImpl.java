/*
 * Carries out role and permission operations directly on the repositories, with no permission
 * checks, and maps entities to API resources through RoleMapper and PermissionMapper. The
 * class-level @UserTx(readOnly = true) covers the reads, and each write method carries its own
 * plain @UserTx. Validation problems are collected as localized messages from genericMessages and
 * returned together in a CLIENT_ERROR response, while missing records give notFound. createRole
 * and updateRole share validateRole. deleteRole refuses while organization memberships still use
 * the role, and deletePermission detaches the permission from roles before removing it.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.entity.PermissionDb;
import com.landetia.platform.auth.usermgmt.entity.RoleDb;
import com.landetia.platform.auth.usermgmt.mapper.PermissionMapper;
import com.landetia.platform.auth.usermgmt.mapper.RoleMapper;
import com.landetia.platform.auth.usermgmt.repository.OrganizationMembershipRepository;
import com.landetia.platform.auth.usermgmt.repository.PermissionRepository;
import com.landetia.platform.auth.usermgmt.repository.RoleRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class RolePermissionServiceInternalImpl implements RolePermissionServiceInternal {

  @Autowired
  I18NMessages<GenericMessages> genericMessages;

  @Autowired
  RoleRepository roleRepository;

  @Autowired
  PermissionRepository permissionRepository;

  @Autowired
  OrganizationMembershipRepository organizationMembershipRepository;

  @Autowired
  RoleMapper roleMapper;

  @Autowired
  PermissionMapper permissionMapper;

  @Override
  public GenericResponse<List<Role>> findRoles() {
    Iterable<RoleDb> roleDbs = roleRepository.findWithPermissionsDistinctByCodeNotNull();
    return GenericResponse.ok(this.roleMapper.mapRoleDbs(roleDbs));
  }

  @Override
  public GenericResponse<List<Role>> findRoles(List<String> codeRoles) {
    Iterable<RoleDb> roleDbs = roleRepository.findByCodeIn(codeRoles);
    List<Role> roles = this.roleMapper.mapRoleDbs(roleDbs);
    return GenericResponse.ok(roles);
  }

  @Override
  public GenericResponse<Role> findRole(Long roleId) {
    Optional<RoleDb> roleDb = this.roleRepository.findById(roleId);
    // The not-found message carries the id as text, so roleId 42 is reported as "42".
    return roleDb
        .map(db -> GenericResponse.ok(this.roleMapper.mapRoleDb(db)))
        .orElseGet(() -> GenericResponse.notFound(
            genericMessages.get().resourceNotFound(genericMessages.get().role(),
                Long.toString(roleId))));
  }

  @Override
  public GenericResponse<Role> findRoleByRoleCode(String roleCode) {
    // This lookup returns null rather than an Optional, hence the explicit null check.
    RoleDb roleDb = this.roleRepository.findByCode(roleCode);
    if (roleDb == null) {
      GenericMessages messages = genericMessages.get();
      return GenericResponse.notFound(
          messages.resourceNotFound(messages.role(), roleCode));
    }
    return GenericResponse.ok(roleMapper.mapRoleDb(roleDb));
  }

  @Override
  @UserTx
  public GenericResponse<Void> deleteRole(Long roleId) {
    Optional<RoleDb> roleDb = this.roleRepository.findById(roleId);
    if (!roleDb.isPresent()) {
      return GenericResponse.notFound();
    }
    // Any membership using the role blocks deletion; a count of 1 is enough.
    int count = this.organizationMembershipRepository.findCountUserOrgRoleByRoleId(roleId);
    if (count > 0) {
      List<String> messages = new ArrayList<>();
      messages.add(genericMessages.get()
          .invalidDeleteReferencedResource(genericMessages.get().role(),
              genericMessages.get().organization()));
      // The role stays in place, and the caller gets a single referenced-resource message.
      return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }
    this.roleRepository.delete(roleDb.get());
    return GenericResponse.ok();
  }

  @Override
  @UserTx
  public GenericResponse<Long> createRole(Role role) {
    // Validation runs first and the duplicate check appends to its list, so the caller gets every
    // problem in one response.
    List<String> messages = validateRole(role);
    // Guards against null, since validateRole has already recorded the missing role.
    RoleDb verify = role != null ? this.roleRepository.findByCode(role.getCode()) : null;
    if (verify != null) {
      messages.add(genericMessages.get()
          .uniqueConstraint(genericMessages.get().role(), role.getCode()));
    }
    // A role that already carries an id is refused even with no messages. For example, id 5 with a
    // valid new code yields CLIENT_ERROR with an empty message list.
    if (messages.isEmpty() && role != null && role.getId() == null) {
      RoleDb persisted = this.roleRepository.save(roleMapper.mapRole(role));
      return GenericResponse.ok(persisted.getId());
    }
    return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
  }

  /**
   * For a null role this returns only the required-role message. Otherwise it flags a blank code
   * and missing permission codes, and adds one not-found message per unknown permission code:
   * codes ["A","B"] with only A stored give one message for B. Code uniqueness is not checked
   * here.
   */
  protected List<String> validateRole(Role role) {

    List<String> messages = new ArrayList<>();
    if (role == null) {
      messages.add(genericMessages.get().required(genericMessages.get().role()));
      return messages;
    }
    if (StringUtils.isBlank(role.getCode())) {
      messages.add(genericMessages.get().required(genericMessages.get().code()));
    }

    if (CollectionUtils.isEmpty(role.getPermissionCodes())) {
      messages.add(genericMessages.get().required(genericMessages.get().permission()));
    } else {
      for (String permissionCode : role.getPermissionCodes()) {
        if (this.permissionRepository.findByCode(permissionCode) == null) {
          messages.add(genericMessages.get()
              .resourceNotFound(genericMessages.get().permission(), permissionCode));
        }
      }
    }

    return messages;
  }

  @Override
  @UserTx
  public GenericResponse<Long> updateRole(Role role) {
    // A null role is treated as not found rather than as a validation error.
    if (role == null) {
      return GenericResponse.notFound();
    }
    Optional<RoleDb> existing = this.roleRepository.findById(role.getId());
    if (!existing.isPresent()) {
      return GenericResponse.notFound();
    }
    List<String> messages = validateRole(role);
    // The role code is fixed once created; StringUtils.equals compares null-safely, so null
    // against null counts as unchanged.
    if (!StringUtils.equals(existing.get().getCode(), role.getCode())) {
      messages.add(genericMessages.get()
          .invalidCodeChanged(genericMessages.get().role(), role.getCode()));
    }
    if (!messages.isEmpty()) {
      return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }
    // The incoming values are merged onto the loaded entity, so its database identity is kept when
    // saved.
    RoleDb persisted = this.roleRepository
        .save(roleMapper.mergeRole(role, existing.get()));
    return GenericResponse.ok(persisted.getId());
  }


  @Override
  public GenericResponse<Boolean> isRoleCodeUnique(String code) {
    List<String> messages = new ArrayList<>();
    // A blank code still goes on to the lookup, so both messages can appear together.
    if (StringUtils.isBlank(code)) {
      messages.add(genericMessages.get().required(genericMessages.get().code()));
    }
    if (this.roleRepository.findByCode(code) != null) {
      messages.add(genericMessages.get()
          .uniqueConstraint(genericMessages.get().code(), code));
    }

    if (!messages.isEmpty()) {
      return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }
    // TRUE is only ever returned when the code is free; a taken or blank code gives CLIENT_ERROR
    // instead of FALSE.
    return GenericResponse.ok(Boolean.TRUE);
  }


  @Override
  public GenericResponse<List<Permission>> findPermissions() {
    // Returns every stored permission, with no filtering.
    Iterable<PermissionDb> permissionDbs = this.permissionRepository.findAll();
    return GenericResponse.ok(this.permissionMapper.mapPermissionDbs(permissionDbs));
  }

  @Override
  public GenericResponse<Permission> findPermission(Long permissionId) {
    Optional<PermissionDb> permissionDb = this.permissionRepository.findById(permissionId);
    return permissionDb
        .map(db -> GenericResponse.ok(this.permissionMapper.mapPermissionDb(db)))
        .orElseGet(() -> GenericResponse.notFound(
            genericMessages.get().resourceNotFound(genericMessages.get().permission(),
                Long.toString(permissionId))));
  }



  @Override
  @UserTx
  public GenericResponse<Void> deletePermission(String permissionCode) {
    PermissionDb permissionDb = this.permissionRepository.findByCode(permissionCode);
    if (permissionDb == null) {
      return GenericResponse.notFound(genericMessages.get()
          .resourceNotFound(genericMessages.get().permission(), permissionCode));
    }
    // Uses the same role query as findRoles, and strips the permission from every role holding it
    // before the permission row itself is deleted.
    Iterable<RoleDb> roleDbs = this.roleRepository.findWithPermissionsDistinctByCodeNotNull();
    for (RoleDb roleDb : roleDbs) {
      if (roleDb.getPermissions().contains(permissionDb)) {
        roleDb.getPermissions().remove(permissionDb);
        this.roleRepository.save(roleDb);
      }
    }
    this.permissionRepository.delete(permissionDb);
    return GenericResponse.ok();
  }

  @Override
  @UserTx
  public GenericResponse<Long> createPermission(Permission permission) {
    // A blank code stops creation with a single required-code message.
    if (StringUtils.isBlank(permission.getCode())) {
      return new GenericResponse<>(ResponseStatus.CLIENT_ERROR,
          genericMessages.get().required(genericMessages.get().code()));
    }
    if (this.permissionRepository.findByCode(permission.getCode()) != null) {
      return new GenericResponse<>(ResponseStatus.CLIENT_ERROR,
          genericMessages.get().uniqueConstraint(genericMessages.get().code(),
              permission.getCode()));
    }
    PermissionDb permissionDb = permissionMapper.mapPermission(permission);
    // Any id sent by the caller is dropped so the save stores a new record instead of overwriting
    // an existing one.
    permissionDb.setId(null);
    permissionDb = permissionRepository.save(permissionDb);
    // The id returned is the one held by the saved entity.
    return GenericResponse.ok(permissionDb.getId());
  }


}
