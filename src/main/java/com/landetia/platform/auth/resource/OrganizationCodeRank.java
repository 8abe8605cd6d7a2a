/*
 * Serializable, XML-bound value holding a rank, an organization code, role codes and an
 * application code. The public constructor rejects any null, so equals, hashCode and toString
 * dereference fields directly; instances the XML binder makes through the private constructor get
 * no such check. Ordering sorts by rank, then organization code, then application code. Role codes
 * are ignored by compareTo but counted by equals, so two instances can compare as 0 yet be
 * unequal.
 */
package com.landetia.platform.auth.resource;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OrganizationCodeRank implements
        Comparable<OrganizationCodeRank>, Serializable {
    private static final long serialVersionUID = -8048223559761700053L;
    private Integer rank;
    private String organizationCode;
    private Collection<String> roleCodes;
    private String applicationCode;

    private OrganizationCodeRank() {
        // Used only by the XML binding framework, which sets the fields afterwards.
    }

    public OrganizationCodeRank(Integer rank, String organizationCode,
            Collection<String> roleCodes, String applicationCode) {
        if (rank == null || organizationCode == null ||
                roleCodes == null || applicationCode == null) {
            // Failing here keeps null fields out of equals, hashCode and toString, which call
            // methods on every field without checks.
            throw new NullPointerException("OrganizationCodeRank constructed with a null parameter");
        }
        this.rank = rank;
        this.organizationCode = organizationCode;
        this.applicationCode = applicationCode;
        // The collection is stored as given, so later changes made through the caller's reference
        // show in the getter, equals and hashCode.
        this.roleCodes = roleCodes;
    }

    public Integer getRank() {
        return rank;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public Collection<String> getRoleCodes() {
        return roleCodes;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    @Override
    public int compareTo(OrganizationCodeRank that) {
        // Example: ranks 1 and 2 give a negative result at once; equal ranks with organization
        // codes ORG_A and ORG_B fall through to String.compareTo on those codes.
        int rankCompare = integerCompare(this.rank, that.rank);
        rankCompare = rankCompare != 0?rankCompare:compareString(this.organizationCode, that.organizationCode);
        return rankCompare != 0?rankCompare:compareString(this.applicationCode, that.applicationCode);
    }

    /**
     * Orders null before any non-null string; nulls can only arrive through the private
     * constructor, since the public one rejects them.
     */
    private int compareString(String lhs, String rhs) {
        if(lhs == null) {
            if(rhs == null) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if(rhs == null) {
            return 1;
        }
        return lhs.compareTo(rhs);
    }
    /**
     * Same null-first rule as compareString, applied to the rank.
     */
    private int integerCompare(Integer lhs, Integer rhs) {
        if(lhs == null) {
            if(rhs == null) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if(rhs == null) {
            return 1;
        }
        return lhs.compareTo(rhs);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrganizationCodeRank)) {
            return false;
        }

        OrganizationCodeRank that = (OrganizationCodeRank) o;

        if (!organizationCode.equals(that.organizationCode)) {
            return false;
        }
        if (!rank.equals(that.rank)) {
            return false;
        }
        if (!roleCodes.equals(that.roleCodes)) {
            return false;
        }
        if (!applicationCode.equals(that.applicationCode)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal instances always hash
        // alike.
        int result = rank.hashCode();
        result = 31 * result + organizationCode.hashCode();
        result = 31 * result + roleCodes.hashCode();
        result = 31 * result + applicationCode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Two characters per role is only a starting capacity; the builder grows as roles are
        // appended.
        StringBuilder rolesBuilder = new StringBuilder(roleCodes.size() * 2);
        boolean first = true;
        for (String roleCode : roleCodes) {
            if (!first) {
                rolesBuilder.append(", ");
            }
            else {
                first = false;
            }
            rolesBuilder.append(roleCode);
        }
        // Example: organization ORG1, roles a and b, application APP gives ORG1 : a, b : APP; the
        // rank is not printed.
        return organizationCode + " : " + rolesBuilder.toString() + " : " + applicationCode;
    }
}
