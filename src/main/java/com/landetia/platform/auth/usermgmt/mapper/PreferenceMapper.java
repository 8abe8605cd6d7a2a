/*
 * Maps user and organization preferences to Preference resources, either as lists or as
 * code-to-value maps, and merges Preference resources back into their entities. The map methods
 * share getApplicationMarkup to leave out preferences tied to other applications. The two merges
 * differ: the user merge sets code and owner only when it creates the entity, while the
 * organization merge rewrites them on each call with a non-null resource.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.entity.OrganizationPreferenceDb;
import com.landetia.platform.auth.usermgmt.entity.UserPreferenceDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PreferenceMapper {

    public List<Preference> mapUserPreferenceDbs(List<UserPreferenceDb> userPreferenceDbs) {
        List<Preference> preferences = new ArrayList<>();

        if (userPreferenceDbs != null) {
            for (UserPreferenceDb userPreferenceDb : userPreferenceDbs) {
                preferences.add(mapUserPreferenceDb(userPreferenceDb));
            }
        }
        return preferences;
    }

    /**
     * Codes starting with ## belong to one application and are kept only if they begin with the
     * markup for applicationCode. Codes without ## are always kept, and a null applicationCode
     * keeps everything. Example: for app1 the markup is ##app1:, so ##app1:theme is kept,
     * ##app2:theme is skipped and theme is kept. Keys are the full codes, markup included, and a
     * repeated code keeps the last value read.
     */
    public Map<String, String> mapUserPreferenceDbsToMap(List<UserPreferenceDb> userPreferenceDbs,
            String applicationCode) {
        String appMarkup = getApplicationMarkup(applicationCode);

        Map<String, String> preferences = new HashMap<>();
        if (userPreferenceDbs != null) {
            for (UserPreferenceDb userPreferenceDb : userPreferenceDbs) {
                // skip preferences specific to other applications
                if (appMarkup != null &&
                        userPreferenceDb.getCode().startsWith("##") &&
                        !userPreferenceDb.getCode().startsWith(appMarkup)) {
                    continue;
                }

                preferences.put(userPreferenceDb.getCode(), userPreferenceDb.getValue());
            }
        }
        return preferences;
    }

    public Preference mapUserPreferenceDb(UserPreferenceDb userPreferenceDb) {
        Preference preference = new Preference();

        preference.setCode(userPreferenceDb.getCode());
        preference.setValue(userPreferenceDb.getValue());
        preference.setDescription(userPreferenceDb.getDescription());

        return preference;
    }

    /**
     * On a new entity the user id and code come from the parameters. An existing entity keeps its
     * user id and code, and only value and description are updated.
     */
    public UserPreferenceDb mergeUserPreference(Preference preference, UserPreferenceDb userPreferenceDb,
            Long userId) {
        if (userPreferenceDb == null) {
            userPreferenceDb = new UserPreferenceDb();
            userPreferenceDb.setUserId(userId);
            userPreferenceDb.setCode(preference.getCode());
        }

        // A null resource leaves the entity's value and description as they were.
        if (preference == null) {
            return userPreferenceDb;
        }

        userPreferenceDb.setValue(preference.getValue());
        userPreferenceDb.setDescription(preference.getDescription());

        return userPreferenceDb;
    }

    public List<Preference> mapOrgPreferenceDbs(List<OrganizationPreferenceDb> orgPreferenceDbs) {
        List<Preference> preferences = new ArrayList<>();

        if (orgPreferenceDbs != null) {
            for (OrganizationPreferenceDb organizationPreferenceDb : orgPreferenceDbs) {
                preferences.add(mapOrgPreferenceDb(organizationPreferenceDb));
            }
        }

        return preferences;
    }

    /**
     * Uses the same application markup rule as mapUserPreferenceDbsToMap.
     */
    public Map<String, String> mapOrgPreferenceDbsToMap(List<OrganizationPreferenceDb> organizationPreferenceDbs,
            String applicationCode) {
        String appMarkup = getApplicationMarkup(applicationCode);

        Map<String, String> preferences = new HashMap<>();
        if (organizationPreferenceDbs != null) {
            for (OrganizationPreferenceDb organizationPreferenceDb : organizationPreferenceDbs) {
                // skip preferences specific to other applications
                if (appMarkup != null &&
                        organizationPreferenceDb.getCode().startsWith("##") &&
                        !organizationPreferenceDb.getCode().startsWith(appMarkup)) {
                    continue;
                }

                preferences.put(organizationPreferenceDb.getCode(), organizationPreferenceDb.getValue());
            }
        }

        return preferences;
    }

    /**
     * Builds ## plus the application code plus a colon, the prefix that ties a preference to one
     * application. A null code returns null, which turns filtering off.
     */
    private String getApplicationMarkup(String applicationCode) {
        if (applicationCode == null) {
            return null;
        }
        return "##" + applicationCode + ":";
    }

    public Preference mapOrgPreferenceDb(OrganizationPreferenceDb organizationPreferenceDb) {
        Preference preference = new Preference();
        preference.setCode(organizationPreferenceDb.getCode());
        preference.setValue(organizationPreferenceDb.getValue());
        preference.setDescription(organizationPreferenceDb.getDescription());
        return preference;
    }

    /**
     * A null resource returns an entity, new or passed in, with no fields changed. Otherwise code,
     * value, description and organization id are all overwritten, so a merge can move a preference
     * to another code or organization.
     */
    public OrganizationPreferenceDb mergeOrgPreference(Preference preference,
            OrganizationPreferenceDb organizationPreferenceDb, Long orgId) {
        if (organizationPreferenceDb == null) {
            organizationPreferenceDb = new OrganizationPreferenceDb();
        }

        if (preference == null) {
            return organizationPreferenceDb;
        }

        organizationPreferenceDb.setCode(preference.getCode());
        organizationPreferenceDb.setValue(preference.getValue());
        organizationPreferenceDb.setDescription(preference.getDescription());
        organizationPreferenceDb.setOrganizationId(orgId);

        return organizationPreferenceDb;
    }
}
