/*
 * JPA entity that links one user to one organization, with a set of roles and an optional rank. It
 * owns the user relation, and UserDb maps its collection onto the userDb field here. Natural
 * ordering comes from ORDER, so sorting memberships puts the lowest rank first.
 */
package com.landetia.platform.auth.usermgmt.entity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Membership of a user in an organization, with the roles the user has there. Ordered by rank (unranked last), then organization code.
 */
@Entity
@Cacheable(false)
@Table(name = "organization_membership", schema = "usermgmt")
public class OrganizationMembershipDb implements Comparable<OrganizationMembershipDb> {

    /**
     * For example, ranks 2, null and 1 with codes B, A and C sort as 1/C, 2/B, null/A. Ties on
     * rank, including two nulls, fall to the organization code, and a missing organization or code
     * sorts last.
     */
    private static final Comparator<OrganizationMembershipDb> ORDER = Comparator
            .comparing(OrganizationMembershipDb::getRank, Comparator.nullsLast(Comparator.naturalOrder()))
            .thenComparing(m -> m.getOrganizationDb() != null ? m.getOrganizationDb().getCode() : null,
                    Comparator.nullsLast(Comparator.naturalOrder()));

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Loaded lazily, so reading it outside an open persistence context may fail. The organization
     * link uses the default eager fetch of a many-to-one.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    private UserDb userDb;

    @ManyToOne
    @JoinColumn(name = "organization_id")
    private OrganizationDb organizationDb;

    /**
     * Roles are shared rows linked through the organization_membership_role join table. No cascade
     * is set, so the roles must already exist, and removing a membership deletes only its join
     * rows.
     */
    @ManyToMany
    @JoinTable(name = "organization_membership_role", schema = "usermgmt", joinColumns = @JoinColumn(name = "organization_membership_id"), inverseJoinColumns = @JoinColumn(name = "role_id"))
    private Set<RoleDb> roles = new HashSet<>();

    @Column(name = "rank")
    private Integer rank;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UserDb getUserDb() {
        return userDb;
    }

    public void setUserDb(UserDb userDb) {
        this.userDb = userDb;
    }

    public OrganizationDb getOrganizationDb() {
        return organizationDb;
    }

    public void setOrganizationDb(OrganizationDb organizationDb) {
        this.organizationDb = organizationDb;
    }

    public Set<RoleDb> getRoles() {
        return roles;
    }

    public void setRoles(Set<RoleDb> roles) {
        this.roles = roles;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(OrganizationMembershipDb other) {
        return ORDER.compare(this, other);
    }

}
