/*
 * Translates application subscriptions between the API resource and the ApplicationSubscriptionDb
 * entity. The entity stores organization and application as numeric ids while the resource carries
 * codes. So the caller supplies the ids when writing and the organization code when reading, and
 * the application code is looked up through ApplicationRepository on each read. The list method
 * calls the single-entity read once per element, so each entity costs one repository lookup.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;
import com.landetia.platform.auth.usermgmt.entity.ApplicationSubscriptionDb;
import com.landetia.platform.auth.usermgmt.repository.ApplicationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationSubscriptionMapper {

    /**
     * Used only when reading, to turn the stored application id into its code.
     */
    @Autowired
    ApplicationRepository applicationRepository;

    public ApplicationSubscriptionDb mapSubApp(ApplicationSubscription applicationSubscription,
            Long applicationId, Long orgId) {
        return mergeSubApp(applicationSubscription, null, applicationId, orgId);
    }

    /**
     * A null resource yields null, whatever entity was passed in. Fields are set one by one
     * because the resource has codes where the entity has ids, so organizationId and applicationId
     * come from the parameters.
     */
    public ApplicationSubscriptionDb mergeSubApp(ApplicationSubscription applicationSubscription,
            ApplicationSubscriptionDb applicationSubscriptionDb, Long applicationId, Long orgId) {
        if (applicationSubscription == null) {
            return null;
        }

        if (applicationSubscriptionDb == null) {
            applicationSubscriptionDb = new ApplicationSubscriptionDb();
            applicationSubscriptionDb.setId(applicationSubscription.getId());
        }

        // These overwrite any ids an existing entity held, so the caller decides which
        // organization and application the subscription belongs to.
        applicationSubscriptionDb.setOrganizationId(orgId);
        applicationSubscriptionDb.setApplicationId(applicationId);

        applicationSubscriptionDb.setCode(applicationSubscription.getCode());
        applicationSubscriptionDb.setDescription(applicationSubscription.getDescription());
        applicationSubscriptionDb.setStartDate(applicationSubscription.getStartDate());
        applicationSubscriptionDb.setEndDate(applicationSubscription.getEndDate());
        applicationSubscriptionDb.setMaxConcurrentUsers(applicationSubscription.getMaxConcurrentUsers());

        return applicationSubscriptionDb;
    }

    public ApplicationSubscription mapSubAppDb(ApplicationSubscriptionDb applicationSubscriptionDb,
            String orgCode) {

        if (applicationSubscriptionDb == null) {
            return null;
        }

        ApplicationSubscription applicationSubscription = new ApplicationSubscription();

        applicationSubscription.setId(applicationSubscriptionDb.getId());
        applicationSubscription.setOrganizationCode(orgCode);
        // If no application has the stored id, the Optional is empty and the resource's
        // application code becomes null instead of the call failing.
        Optional<ApplicationDb> applicationDb =
                applicationRepository.findById(applicationSubscriptionDb.getApplicationId());
        applicationSubscription.setApplicationCode(applicationDb.map(ApplicationDb::getCode).orElse(null));
        applicationSubscription.setCode(applicationSubscriptionDb.getCode());
        applicationSubscription.setDescription(applicationSubscriptionDb.getDescription());
        applicationSubscription.setStartDate(applicationSubscriptionDb.getStartDate());
        applicationSubscription.setEndDate(applicationSubscriptionDb.getEndDate());
        applicationSubscription.setMaxConcurrentUsers(applicationSubscriptionDb.getMaxConcurrentUsers());

        return applicationSubscription;
    }

    /**
     * A null list gives an empty list, and every element gets the same organization code.
     */
    public List<ApplicationSubscription> mapSubAppDbs(List<ApplicationSubscriptionDb> applicationSubscriptionDbs,
            String orgCode) {
        List<ApplicationSubscription> applicationSubscriptions = new ArrayList<>();

        if (applicationSubscriptionDbs != null) {
            for (ApplicationSubscriptionDb applicationSubscriptionDb : applicationSubscriptionDbs) {
                applicationSubscriptions.add(mapSubAppDb(applicationSubscriptionDb, orgCode));
            }
        }

        return applicationSubscriptions;
    }
}
