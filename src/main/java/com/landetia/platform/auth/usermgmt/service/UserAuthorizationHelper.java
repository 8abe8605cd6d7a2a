/*
 * Works out which organizations a user may act in for an application, and in what order, and reads
 * user and organization preferences. getOrganizationCodeRanks walks a user's memberships and calls
 * hasActiveSubscriptions for each one. It keeps only the organizations that return an application
 * code and ranks each from the preferred organization code or the membership rank. Subscription
 * queries receive a window running from one day before to one day after the given time.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.OrganizationCodeRank;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;
import com.landetia.platform.auth.usermgmt.entity.ApplicationSubscriptionDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.RoleDb;
import com.landetia.platform.auth.usermgmt.mapper.ApplicationSubscriptionMapper;
import com.landetia.platform.auth.usermgmt.mapper.PreferenceMapper;
import com.landetia.platform.auth.usermgmt.repository.ApplicationRepository;
import com.landetia.platform.auth.usermgmt.repository.ApplicationSubscriptionRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationPreferenceRepository;
import com.landetia.platform.auth.usermgmt.repository.UserPreferenceRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserAuthorizationHelper {

    /**
     * Preference key that holds a user's preferred organization code, read by
     * getUserPreferredOrgCode.
     */
    public static final String PREFERRED_ORG_CODE = "preferredOrgCode";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), subtracted from and added to the current time
     * to bound subscription queries.
     */
    protected static final long DAY_MILLIS = 86_400_000L;

    @Autowired
    ApplicationSubscriptionRepository applicationSubscriptionRepository;

    @Autowired
    ApplicationSubscriptionMapper applicationSubscriptionMapper;

    @Autowired
    UserPreferenceRepository userPreferenceRepository;

    @Autowired
    OrganizationPreferenceRepository organizationPreferenceRepository;

    @Autowired
    ApplicationRepository applicationRepository;

    @Autowired
    PreferenceMapper preferenceMapper;

    public Map<String, String> getOrgPreferenceMap(Long orgId, String applicationCode) {
        return preferenceMapper.mapOrgPreferenceDbsToMap(organizationPreferenceRepository.findByOrganizationId(orgId), applicationCode);
    }

    public Map<String, String> getUserPreferenceMap(Long userId, String applicationCode) {
        return preferenceMapper.mapUserPreferenceDbsToMap(userPreferenceRepository.findByUserId(userId), applicationCode);
    }

    /**
     * Asks the mapper with a null application code; a missing or null value comes back as an empty
     * string, and surrounding whitespace is removed.
     */
    public String getUserPreferredOrgCode(Long userId) {
        return StringUtils.trimToEmpty(getUserPreferenceMap(userId, null).get(PREFERRED_ORG_CODE));
    }

    /**
     * Returns an application code, not a boolean: the code of the application behind the first
     * subscription the repository lists. It returns null when there is no subscription or that
     * application row is absent. A null appId lets any application count. Example: now at 12:00
     * gives a window from 12:00 the day before to 12:00 the day after.
     */
    public String hasActiveSubscriptions(Long orgId, Long appId, Date now) {
        List<ApplicationSubscriptionDb> applicationSubscriptionDbs = null;

        // Find for specific application
        if (appId != null) {
            applicationSubscriptionDbs = applicationSubscriptionRepository
                    .findByOrganizationIdAndApplicationIdAndActive(orgId, appId,
                            new Date(now.getTime() - DAY_MILLIS),
                            new Date(now.getTime() + DAY_MILLIS));
        } else {
            // if any application
            applicationSubscriptionDbs = applicationSubscriptionRepository
                    .findByOrganizationIdAndActive(orgId,
                    new Date(now.getTime() - DAY_MILLIS),
                    new Date(now.getTime() + DAY_MILLIS));
        }
        if (!CollectionUtils.isEmpty(applicationSubscriptionDbs)) {
            ApplicationSubscriptionDb first = applicationSubscriptionDbs.get(0);
            Optional<ApplicationDb> applicationDb = applicationRepository
                    .findById(first.getApplicationId());
            return applicationDb.map(ApplicationDb::getCode).orElse(null);
        } else {
            return null;
        }
    }

    /**
     * Uses the current clock rather than a passed-in time. When no subscription is found,
     * findLatest gives null and the mapper receives that null.
     */
    public ApplicationSubscription getApplicationSubscription(ApplicationDb applicationDb,
            OrganizationDb organizationDb) {
        Date now = new Date();
        List<ApplicationSubscriptionDb> applicationSubscriptionDbs = applicationSubscriptionRepository
                        .findByOrganizationIdAndApplicationIdAndActive(organizationDb.getId(),
                                applicationDb.getId(), new Date(now.getTime() - DAY_MILLIS),
                                new Date(now.getTime() + DAY_MILLIS));
        // Take the most recently started subscription
        ApplicationSubscriptionDb applicationSubscriptionDb = findLatest(applicationSubscriptionDbs);
        return applicationSubscriptionMapper.mapSubAppDb(applicationSubscriptionDb,
                organizationDb.getCode());
    }


    /**
     * The first element seeds the result, and while the held start date is null each later element
     * replaces it. After that only a strictly later date wins, so ties keep the earlier element.
     * Example: start dates [null, Mar 1, Feb 1] pick Mar 1. A null or empty list gives null.
     */
    protected ApplicationSubscriptionDb findLatest(
            List<ApplicationSubscriptionDb> applicationSubscriptionDbs) {
        ApplicationSubscriptionDb result = null;
        Date latest = null;
        if (applicationSubscriptionDbs != null) {
            for (ApplicationSubscriptionDb applicationSubscriptionDb : applicationSubscriptionDbs) {
                if (result == null) {
                    result = applicationSubscriptionDb;
                    latest = applicationSubscriptionDb.getStartDate();
                }
                if (latest == null || (applicationSubscriptionDb.getStartDate() != null
                        && applicationSubscriptionDb.getStartDate().after(latest))) {
                    result = applicationSubscriptionDb;
                    latest = applicationSubscriptionDb.getStartDate();
                }
            }
        }
        return result;
    }

    public List<OrganizationCodeRank> getOrganizationCodeRanks(Set<OrganizationMembershipDb> organizationMembershipDbs, Long applicationId, String preferredOrgCode, Date now) {
        // Copy the membership db list and sort it
        List<OrganizationMembershipDb> organizationMembershipDbList = new ArrayList<>(organizationMembershipDbs);
        // The set is copied to a list so it can be sorted, and OrganizationMembershipDb's own
        // ordering sets the processing order. Each membership then costs one subscription query
        // and, on a hit, one application lookup.
        Collections.sort(organizationMembershipDbList);
        List<OrganizationCodeRank> organizationCodeRanks = new ArrayList<>();
        for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbList) {
            // Check active subscriptions
            String applicationCode = hasActiveSubscriptions(organizationMembershipDb.getOrganizationDb().getId(), applicationId, now);
            // Only pick if there are active subscriptions - otherwise user is not allowed in any case
            if (applicationCode != null) {
                String organizationCode = organizationMembershipDb.getOrganizationDb().getCode();
                Integer rank = null;
                // If code matches preferred, set rank to 1
                if (organizationCode.equals(preferredOrgCode)) {
                    rank = 1;
                } else if (organizationMembershipDb.getRank() != null && organizationMembershipDb.getRank() > 0) {
                    // Replace any specific rank+1
                    rank = organizationMembershipDb.getRank() + 1;
                } else {
                    rank = 99; // If no rank is defined not allowed to be default
                }
                // Gather all role codes
                Collection<String> roleCodes = new ArrayList<>(organizationMembershipDb.getRoles().size());
                for (RoleDb roleDb : organizationMembershipDb.getRoles()) {
                    roleCodes.add(roleDb.getCode());
                }
                organizationCodeRanks.add(new
                        OrganizationCodeRank(rank, organizationCode,
                        roleCodes, applicationCode));
            }
        }
        // The final order is OrganizationCodeRank's natural ordering, not the membership order
        // used above.
        Collections.sort(organizationCodeRanks);
        return organizationCodeRanks;
    }

}
