/*
 * Reads and changes user preferences through the repositories with no permission checks, finding
 * users case-insensitively by username. Outcomes are returned as GenericResponse values rather
 * than thrown: an unknown user gives notFound and incomplete input gives CLIENT_ERROR. The
 * class-level @UserTx sets readOnly = true, and each method that deletes or saves carries its own
 * @UserTx without that flag.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.entity.UserPreferenceDb;
import com.landetia.platform.auth.usermgmt.mapper.PreferenceMapper;
import com.landetia.platform.auth.usermgmt.repository.UserPreferenceRepository;
import com.landetia.platform.auth.usermgmt.repository.UserRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class UserPreferenceServiceInternalImpl implements UserPreferenceServiceInternal {
    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    UserRepository userRepository;

    @Autowired
    UserPreferenceRepository userPreferenceRepository;

    @Autowired
    PreferenceMapper preferenceMapper;

    @Override
    public GenericResponse<List<Preference>> findUserPreferences(String username) {
        List<Preference> preferences = new ArrayList<>();
        UserDb userDb = findUserDb(username);
        if (userDb == null) {
            return GenericResponse.notFound();
        }
        List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository
                .findByUserId(userDb.getId());
        preferences.addAll(preferenceMapper.mapUserPreferenceDbs(userPreferenceDbs));
        return new GenericResponse<>(preferences);
    }

    @Override
    public GenericResponse<List<Preference>> findUserPreferences(String username,
            String preferencePrefix) {
        List<Preference> preferences = new ArrayList<>();
        UserDb userDb = findUserDb(username);
        if (userDb == null) {
            return GenericResponse.notFound();
        }
        List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository
                        .findByUserIdAndCodeLike(userDb.getId(), preferencePrefix + "%");
        preferences.addAll(preferenceMapper.mapUserPreferenceDbs(userPreferenceDbs));
        return new GenericResponse<>(preferences);
    }

    private UserDb findUserDb(String username) {
        return userRepository.findByUsernameIgnoreCase(username);
    }

    @Override
    public GenericResponse<Preference> findUserPreference(String username, String preferenceCode) {
        UserDb userDb = findUserDb(username);
        if (userDb != null) {
            UserPreferenceDb userPreferenceDb = userPreferenceRepository
                    .findByUserIdAndCode(userDb.getId(), preferenceCode);
            if (userPreferenceDb != null) {
                return new GenericResponse<>(preferenceMapper.mapUserPreferenceDb(userPreferenceDb));
            }
        }
        // Reached both for an unknown user and for a missing preference, so callers cannot tell
        // the two apart.
        return GenericResponse.notFound();
    }

    @Override
    @UserTx
    public GenericResponse<Void> deleteUserPreference(String username, String code) {
        UserDb userDb = findUserDb(username);
        if (userDb == null) {
            return GenericResponse.notFound();
        }
        UserPreferenceDb userPreferenceDb = userPreferenceRepository.findByUserIdAndCode(userDb.getId(), code);
        if (userPreferenceDb != null) {
            userPreferenceRepository.delete(userPreferenceDb);
        }
        // Deleting a code the user does not have still returns ok; only an unknown user gives
        // notFound.
        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode, String code) {
        // Matches on the preference code alone across all users and deletes the rows one at a
        // time. No matches, or a null list, still return ok.
        List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository.findByCode(code);
        if (userPreferenceDbs != null) {
            for (UserPreferenceDb userPreferenceDb : userPreferenceDbs) {
                userPreferenceRepository.delete(userPreferenceDb);
            }
        }
        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> deletePreferencesThatContains(String applicationCode, String key) {
        // The key is wrapped in % on both sides, e.g. "col" becomes "%col%", so codes of any user
        // that contain it are deleted.
        List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository.findByCodeLike("%" + key + "%");
        if (userPreferenceDbs != null) {
            for (UserPreferenceDb userPreferenceDb : userPreferenceDbs) {
                userPreferenceRepository.delete(userPreferenceDb);
            }
        }
        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> persistUserPreference(String username, Preference preference) {
        // Validation runs before the user lookup, so a preference lacking code or value gives
        // CLIENT_ERROR with one localized required-preference message, even for an unknown user.
        if (preference == null || preference.getCode() == null || preference.getValue() == null) {
            List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().required(genericMessages.get().preference()));
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        UserDb userDb = findUserDb(username);
        if (userDb == null) {
            return GenericResponse.notFound();
        }
        Long userId = userDb.getId();
        UserPreferenceDb userPreferenceDb = userPreferenceRepository.findByUserIdAndCode(userId, preference.getCode());
        // The existing row, or null when the user has none with this code, is passed to the mapper
        // with the user id, and whatever the mapper returns is saved.
        UserPreferenceDb merged = preferenceMapper.mergeUserPreference(preference, userPreferenceDb, userId);
        userPreferenceRepository.save(merged);
        return GenericResponse.ok();
    }

    @Override
    @UserTx
    public GenericResponse<Void> persistUserPreferences(String username,
            List<Preference> preferences) {
        // Stops at the first non-ok response and returns it; preferences before it have already
        // been saved in this call.
        for (Preference preference : preferences) {
            GenericResponse<Void> response = persistUserPreference(username, preference);
            if (!response.isOk()) {
                // shortcut the processing and return - it should throw really or provide smarter response aggregation
                return response;
            }
        }
        return GenericResponse.ok();
    }
}
