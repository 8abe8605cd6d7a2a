/*
 * JPA entity for a user in the users table of the usermgmt schema, holding profile columns and the
 * set of the user's organization memberships. Three named entity graphs let queries load that set
 * at increasing depth. The first adds each membership's organization, the second also its roles,
 * and the third also each role's permissions, so callers pick the graph that matches how much they
 * will read.
 */
package com.landetia.platform.auth.usermgmt.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedEntityGraphs;
import javax.persistence.NamedSubgraph;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * User DB entity with its organization memberships.
 */
@Entity
@Cacheable(false)
@NamedEntityGraphs({
        // graph.User.withOrgCodes loads memberships and their organizations, graph.User.withRoles
        // adds the roles of each membership, and graph.User.withPermissions adds each role's
        // permissions through the role subgraph. Subgraph names are scoped to their own graph, so
        // reusing the name membership does not clash.
        @NamedEntityGraph(name = "graph.User.withOrgCodes",
                attributeNodes = @NamedAttributeNode(value = "organizationMembershipDbs", subgraph = "membership"),
                subgraphs = @NamedSubgraph(name = "membership", attributeNodes = @NamedAttributeNode("organizationDb"))),
        @NamedEntityGraph(name = "graph.User.withRoles",
                attributeNodes = @NamedAttributeNode(value = "organizationMembershipDbs", subgraph = "membership"),
                subgraphs = @NamedSubgraph(name = "membership", attributeNodes = {@NamedAttributeNode("organizationDb"), @NamedAttributeNode("roles")})),
        @NamedEntityGraph(name = "graph.User.withPermissions",
                attributeNodes = @NamedAttributeNode(value = "organizationMembershipDbs", subgraph = "membership"),
                subgraphs = {
                        @NamedSubgraph(name = "membership", attributeNodes = {@NamedAttributeNode("organizationDb"), @NamedAttributeNode(value = "roles", subgraph = "role")}),
                        @NamedSubgraph(name = "role", attributeNodes = @NamedAttributeNode("permissions"))})
})
@Table(name = "users", schema = "usermgmt")
public class UserDb {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "username")
    private String username;

    @Column(name = "email")
    private String email;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "city")
    private String city;

    @Column(name = "country")
    private String country;

    // The membership's userDb field owns the link, so a membership added here must also have
    // setUserDb called with this user, or its user_id stays unset. All operations cascade, and
    // orphanRemoval deletes any membership dropped from this set.
    @OneToMany(mappedBy = "userDb", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<OrganizationMembershipDb> organizationMembershipDbs = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    // Returns the managed set itself, so adding or removing here is what cascades to the
    // membership rows on flush.
    public Set<OrganizationMembershipDb> getOrganizationMembershipDbs() {
        return organizationMembershipDbs;
    }

    public void setOrganizationMembershipDbs(Set<OrganizationMembershipDb> organizationMembershipDbs) {
        this.organizationMembershipDbs = organizationMembershipDbs;
    }
}
