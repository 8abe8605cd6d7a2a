/*
 * JPA entity for a role and the permissions it grants. The permissions are a many-to-many link
 * through the role_permission join table. A to-many relation is lazy by default, so the named
 * entity graph graph.Role.withPermissions lets a query fetch the role and its permissions
 * together.
 */
package com.landetia.platform.auth.usermgmt.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.Table;

/**
 * Role DB entity with its permissions.
 */
@Entity
@Cacheable(false)
@NamedEntityGraph(name = "graph.Role.withPermissions", attributeNodes = @NamedAttributeNode("permissions"))
@Table(name = "role", schema = "usermgmt")
public class RoleDb {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "code")
    private String code;

    @Column(name = "description")
    private String description;

    /**
     * RoleDb owns this link, so adding or removing PermissionDb objects here changes the
     * role_permission rows on flush. No cascade is set, so the permissions must already be
     * persisted.
     */
    @ManyToMany
    @JoinTable(name = "role_permission", schema = "usermgmt", joinColumns = @JoinColumn(name = "role_id"), inverseJoinColumns = @JoinColumn(name = "permission_id"))
    private Set<PermissionDb> permissions = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<PermissionDb> getPermissions() {
        return permissions;
    }

    /**
     * Stores the given set itself, not a copy.
     */
    public void setPermissions(Set<PermissionDb> permissions) {
        this.permissions = permissions;
    }
}
