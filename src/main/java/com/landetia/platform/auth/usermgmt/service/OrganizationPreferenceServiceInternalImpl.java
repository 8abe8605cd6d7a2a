/*
 * Reads, writes and deletes an organization's preference records, always finding the organization
 * by its code before touching its preferences. Reads run under the class-level read-only UserTx,
 * while the delete and persist methods switch to a writable UserTx. PreferenceMapper turns stored
 * entities into Preference resources and merges incoming resources into entities. The bulk persist
 * calls the single persist for each item, so both go through the same validation and lookup. An
 * unknown organization code gives a not-found response rather than an exception.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationPreferenceDb;
import com.landetia.platform.auth.usermgmt.mapper.PreferenceMapper;
import com.landetia.platform.auth.usermgmt.repository.OrganizationPreferenceRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class OrganizationPreferenceServiceInternalImpl implements OrganizationPreferenceServiceInternal {

    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    OrganizationRepository organizationRepository;

    @Autowired
    OrganizationPreferenceRepository organizationPreferenceRepository;

    @Autowired
    PreferenceMapper preferenceMapper;

    @Override
    public GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode) {

        // A null result means no organization has this code; the method then answers not found
        // instead of ok with an empty list.
        final OrganizationDb orgDb = organizationRepository.findByCode(organizationCode);

        if (orgDb != null) {
            List<Preference> preferences = new ArrayList<>();

            List<OrganizationPreferenceDb> orgPrefDbs = organizationPreferenceRepository
                    .findByOrganizationId(orgDb.getId());

            // An organization that exists but has no preferences still gets ok with an empty list.
            preferences.addAll(preferenceMapper.mapOrgPreferenceDbs(orgPrefDbs));
            return GenericResponse.ok(preferences);
        }
        return GenericResponse.notFound();
    }

    @Override
    public GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode,
            String preferencePrefix) {

        final OrganizationDb orgDb = organizationRepository.findByCode(organizationCode);

        if (orgDb != null) {
            List<Preference> preferences = new ArrayList<>();

            // Appends % so the LIKE matches every code that starts with the prefix; for example,
            // prefix "ui." becomes "ui.%" and matches "ui.theme".
            List<OrganizationPreferenceDb> orgPrefDbs = organizationPreferenceRepository
                    .findByOrganizationIdAndCodeLike(orgDb.getId(), preferencePrefix + "%");
            preferences.addAll(preferenceMapper.mapOrgPreferenceDbs(orgPrefDbs));
            return GenericResponse.ok(preferences);
        }
        return GenericResponse.notFound();
    }

    @Override
    public GenericResponse<Preference> findOrganizationPreference(String organizationCode, String preferenceCode) {

        final OrganizationDb orgDb = organizationRepository.findByCode(organizationCode);

        if (orgDb != null) {
            OrganizationPreferenceDb orgPrefDb = organizationPreferenceRepository
                    .findByOrganizationIdAndCode(orgDb.getId(), preferenceCode);

            // A missing organization and a missing preference both reach the same not-found
            // response.
            if (orgPrefDb != null) {
                return GenericResponse.ok(preferenceMapper.mapOrgPreferenceDb(orgPrefDb));
            }
        }
        return GenericResponse.notFound();
    }

    @Override
    @UserTx
    public GenericResponse<Void> deleteOrganizationPreference(String organizationCode, String preferenceCode) {

        final OrganizationDb orgDb = organizationRepository.findByCode(organizationCode);

        if (orgDb == null) {
            return GenericResponse.notFound();
        }

        OrganizationPreferenceDb organizationPreferenceDb = organizationPreferenceRepository
                .findByOrganizationIdAndCode(orgDb.getId(), preferenceCode);

        // Deleting a preference that does not exist is not an error; the method still returns ok,
        // so repeating a delete gives the same result.
        if (organizationPreferenceDb != null) {
            organizationPreferenceRepository.delete(organizationPreferenceDb);
        }

        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> deletePreferencesThatContains(String applicationCode, String key) {

        // Wraps the key in % on both sides so it can match anywhere in the code; key "theme"
        // matches "ui.theme.dark". The query is not limited to one organization.
        final List<OrganizationPreferenceDb> organizationPreferenceDbs = organizationPreferenceRepository
                .findByCodeLike("%" + key + "%");

        if (organizationPreferenceDbs != null) {
            for (OrganizationPreferenceDb organizationPreferenceDb : organizationPreferenceDbs) {
                organizationPreferenceRepository.delete(organizationPreferenceDb);
            }
        }

        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> persistOrganizationPreference(String organizationCode, Preference preference) {

        // Validation runs before the organization lookup, so an incomplete preference gets a
        // client error even when the organization code is unknown.
        if (preference == null || preference.getCode() == null || preference.getValue() == null) {
            List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().required(genericMessages.get().preference()));
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }

        final OrganizationDb orgDb = organizationRepository.findByCode(organizationCode);

        if (orgDb == null) {
            return GenericResponse.notFound();
        }

        // This is null when the organization has no stored preference with this code.
        OrganizationPreferenceDb orgPrefDb = organizationPreferenceRepository
                .findByOrganizationIdAndCode(orgDb.getId(), preference.getCode());

        // The mapper's result is saved in both cases, so this one path serves both new codes and
        // existing ones.
        OrganizationPreferenceDb merged = preferenceMapper.mergeOrgPreference(preference, orgPrefDb, orgDb.getId());
        organizationPreferenceRepository.save(merged);

        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> persistOrganizationPreferences(String organizationCode, List<Preference> preferences) {

        // TODO: Use batch or PL/SQL (how?) instead of persisting one by one,
        // this works until the list is small enough

        for (Preference preference : preferences) {
            // Stops at the first response that is not ok and returns it. Items before that one
            // have already been saved during this call.
            GenericResponse<Void> response = persistOrganizationPreference(organizationCode, preference);

            if (!response.isOk()) {
                return response;
            }
        }

        return GenericResponse.ok();
    }

}
