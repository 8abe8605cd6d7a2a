/*
 * Serves user lookups and changes by reading UserDb entities through the repositories, mapping
 * them to User resources with UserMapper, and wrapping results in GenericResponse with not-found
 * or client-error statuses and localized messages. Locale and time zone are not on the user row:
 * they live in separate preference rows keyed "LOCALE" and "TIME_ZONE", read in readUserFromEntity
 * and upserted by persistPreferences after each create or update. Every write first runs
 * validateUserPersist, which collects messages instead of throwing. deleteUserFromOrganization
 * removes the membership from the loaded resource, then routes it through updateUser, so the same
 * validation and merge apply.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.entity.UserPreferenceDb;
import com.landetia.platform.auth.usermgmt.mapper.UserMapper;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.platform.auth.usermgmt.repository.UserPreferenceRepository;
import com.landetia.platform.auth.usermgmt.repository.UserRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class UserServiceInternalImpl implements UserServiceInternal {

    private final UserRepository userRepository;
    private final OrganizationRepository organizationRepository;
    private final UserPreferenceRepository userPreferenceRepository;
    private final UserMapper userMapper;
    private final I18NMessages<GenericMessages> genericMessages;

    @Autowired
    public UserServiceInternalImpl(UserRepository userRepository, OrganizationRepository organizationRepository,
                                   UserPreferenceRepository userPreferenceRepository, UserMapper userMapper, I18NMessages<GenericMessages> genericMessages) {
        this.userRepository = userRepository;
        this.organizationRepository = organizationRepository;
        this.userPreferenceRepository = userPreferenceRepository;
        this.userMapper = userMapper;
        this.genericMessages = genericMessages;
    }

    @Override
    public GenericResponse<List<User>> findAllUsers() {
        // Only users with a non-null username are returned, as distinct results.
        List<User> users = userMapper.mapUserDbsAndUserOrgs(userRepository.findDistinctByUsernameNotNull());
        return GenericResponse.ok(users);
    }

    @Override
    public GenericResponse<List<User>> findUsersInOrg(String organizationCode) {
        OrganizationDb organizationDb = organizationRepository.findByCode(organizationCode);
        // An unknown organization code yields not-found with a message rather than an empty list.
        if (organizationDb == null) {
            return GenericResponse.notFound(genericMessages.get().resourceNotFound(genericMessages.get().organization(), organizationCode));
        }
        List<User> users = userMapper.mapUserDbsAndUserOrgs(userRepository.findDistinctByOrganizationMembershipDbs_OrganizationDb_Id(organizationDb.getId()));
        return GenericResponse.ok(users);
    }

    @Override
    public GenericResponse<List<User>> findUsersByEmail(String email) {
        List<UserDb> userDbs = userRepository.findByEmailIgnoreCase(email);

        // A null or empty result gives NOT_FOUND with no message, unlike the other not-found paths
        // here.
        if (userDbs != null && !userDbs.isEmpty()) {
            List<User> users = userMapper.mapUserDbsAndUserOrgs(userDbs);
            return GenericResponse.ok(users);
        }
        return new GenericResponse<>(ResponseStatus.NOT_FOUND);
    }

    @Override
    public UserDb findUserDbByUsername(String username) {
        // The match ignores case, so "Alice" and "alice" find the same user.
        return userRepository.findByUsernameIgnoreCase(username);
    }

    @Override
    public UserDb findUserDbWithOrgCodesByUsername(String username) {
        return userRepository.findWithOrgCodesByUsernameIgnoreCase(username);
    }

    private UserDb findUserDbWithPermissionsByUsername(String username) {
        return userRepository.findWithPermissionsByUsernameIgnoreCase(username);
    }

    @Override
    public GenericResponse<User> findUserByUsername(String username) {
        // The username is passed along only to name the missing resource in the not-found message.
        return readUserFromEntity(findUserDbWithPermissionsByUsername(username), username);
    }

    @Override
    public UserDb findUserDb(Long userId) {
        // Absence becomes null so that callers and readUserFromEntity can test for it.
        return userRepository.findById(userId).orElse(null);
    }

    @Override
    public UserDb findUserDbWithOrgCodes(Long userId) {
        return userRepository.findWithOrgCodesById(userId);
    }

    private UserDb findUserDbWithPermissions(Long userId) {
        return userRepository.findWithPermissionsById(userId);
    }

    @Override
    public GenericResponse<User> findUser(Long userId) {
        return readUserFromEntity(findUserDbWithPermissions(userId), String.valueOf(userId));
    }

    @Override
    public GenericResponse<User> readUserFromEntity(UserDb userDb, String input) {
        // A null entity means the lookup found nothing; input is echoed into the message.
        if (userDb == null) {
            return GenericResponse.notFound(genericMessages.get().resourceNotFound(genericMessages.get().user(), input));
        }
        // A missing preference row leaves that value null in the mapped User.
        UserPreferenceDb userPreferenceDbLocale = userPreferenceRepository.findByUserIdAndCode(userDb.getId(), "LOCALE");
        UserPreferenceDb userPreferenceDbTz = userPreferenceRepository.findByUserIdAndCode(userDb.getId(), "TIME_ZONE");


        String locale = userPreferenceDbLocale != null ? userPreferenceDbLocale.getValue() : null;
        String timeZone = userPreferenceDbTz != null ? userPreferenceDbTz.getValue() : null;

        return GenericResponse.ok(userMapper.mapUserDbAndUserOrgs(userDb, locale, timeZone));
    }

    /**
     * A null set gives an empty set, and repeated codes collapse into one entry.
     */
    protected Set<String> getOrgCodes(Set<OrganizationMembershipDb> organizationMembershipDbs) {
        Set<String> codes = new HashSet<>();
        if (organizationMembershipDbs != null) {
            for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbs) {
                codes.add(organizationMembershipDb.getOrganizationDb().getCode());
            }
        }
        return codes;
    }

    protected Set<String> getOrgCodes(User user) {
        // Returns a new mutable set; validateUserPersist later adds the existing memberships'
        // codes to it.
        List<OrganizationMembership> organizationMemberships = user != null ? user.getOrganizationMemberships() : null;
        Set<String> codes = new HashSet<>();
        if (organizationMemberships != null) {
            for (OrganizationMembership organizationMembership : organizationMemberships) {
                codes.add(organizationMembership.getOrganizationCode());
            }
        }
        return codes;
    }

    @UserTx
    @Override
    public GenericResponse<Void> deleteUser(Long userId) {
        // An unknown id reaches deleteUserFromEntity as null and becomes not-found.
        return deleteUserFromEntity(userRepository.findById(userId).orElse(null), String.valueOf(userId));
    }

    @UserTx
    @Override
    public GenericResponse<Void> deleteUserFromEntity(UserDb userDb, String input) {
        if (userDb == null) {
            return GenericResponse.notFound(genericMessages.get().resourceNotFound(genericMessages.get().user(), input));
        }
        //Delete user preferences
        List<UserPreferenceDb> userPreferenceDbs = userPreferenceRepository.findByUserId(userDb.getId());
        // Preference rows carry the user id, so they are removed before the user row rather than
        // left behind.
        if (CollectionUtils.isNotEmpty(userPreferenceDbs)) {
            userPreferenceRepository.deleteAll(userPreferenceDbs);
        }
        //delete user
        userRepository.delete(userDb);

        return GenericResponse.ok();
    }

    @UserTx
    @Override
    public GenericResponse<Void> deleteUserFromOrganization(Long userId, String organizationCode, boolean deleteAllIfRoot) {
        // A missing user returns not-found without a message; deleteAllIfRoot is not read here.
        GenericResponse<User> userResponse = findUser(userId);
        if (userResponse.isNotFound()) {
            return GenericResponse.notFound();
        }
        User user = userResponse.getEntity();

        // Drops every membership with this code; organizationCode must be non-null, or equals
        // throws.
        user.getOrganizationMemberships().removeIf(om -> organizationCode.equals(om.getOrganizationCode()));

        Set<String> orgCodeRemoved = Collections.singleton(organizationCode);

        // If that was the user's only organization, validation rejects the update with an
        // organization-required message.
        return updateUser(user, orgCodeRemoved);
    }

    @UserTx
    @Override
    public GenericResponse<Long> createUser(User user) {
        // Passing no existing entity makes any case-insensitive username match a conflict.
        List<String> messages = validateUserPersist(user, null, null);

        // A user that already has an id is refused here even when messages is empty, giving
        // CLIENT_ERROR with no text.
        if (messages.isEmpty() && user != null && user.getId() == null) {
            //persist
            UserDb persisted = userRepository.save(userMapper.mapUserAndUserOrg(user));
            Long userId = persisted.getId();
            persistPreferences(user, userId);
            return GenericResponse.ok(userId);
        }
        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }

    /**
     * Upserts both preference rows; a null locale or time zone is stored as a null value rather
     * than deleting the row.
     */
    private  void persistPreferences(User user, Long userId) {
        UserPreferenceDb locale = userPreferenceRepository.findByUserIdAndCode(userId, "LOCALE");
        if(locale == null){
            locale = new UserPreferenceDb();
            locale.setUserId(userId);
            locale.setCode("LOCALE");
        }
        locale.setValue(user.getLocale());
        userPreferenceRepository.save(locale);

        UserPreferenceDb timezone = userPreferenceRepository.findByUserIdAndCode(userId, "TIME_ZONE");
        if(timezone == null){
            timezone = new UserPreferenceDb();
            timezone.setUserId(userId);
            timezone.setCode("TIME_ZONE");
        }
        timezone.setValue(user.getTimeZone());
        userPreferenceRepository.save(timezone);
    }

    @UserTx
    @Override
    public GenericResponse<Void> updateUser(User user, Set<String> orgCodesRemoved) {
        return updateUserFromEntity(user, orgCodesRemoved);
    }

    @UserTx
    @Override
    public GenericResponse<Void> updateUserFromEntity(User user, Set<String> orgCodesRemoved) {
        // A null user or an id with no entity ends as not-found before any validation runs.
        UserDb userDb = user != null ? findUserDbWithPermissions(user.getId()) : null;

        if (userDb == null) {
            return GenericResponse.notFound();
        }
        List<String> messages = validateUserPersist(user, userDb, orgCodesRemoved);
        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        // Merges into the loaded entity instead of saving a new one, then refreshes preferences
        // under the same id.
        userRepository.save(userMapper.mergeUserAndUserOrg(user, userDb, orgCodesRemoved));
        persistPreferences(user, userDb.getId());
        return GenericResponse.ok();
    }

    /**
     * Returns every problem found, and an empty list means valid; only a null user stops the
     * checks early.
     */
    protected List<String> validateUserPersist(User user, UserDb existing, Set<String> orgCodesRemoved) {
        List<String> messages = new ArrayList<>();

        if (user == null) {
            messages.add(genericMessages.get().required(genericMessages.get().user()));
            return messages;
        }

        //Check for mandatory fields.
        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
            boolean valid = EmailValidator.getInstance().isValid(user.getEmail());
            if (!valid)
                messages.add(genericMessages.get().invalidEmail(genericMessages.get().email(), user.getEmail()));
        }

        if (StringUtils.isBlank(user.getUsername())) {
            messages.add(genericMessages.get().required(genericMessages.get().username()));
        }

        // Runs even when the username is blank, so one input can yield both required and
        // uniqueness messages.
        UserDb usernameCheck = userRepository.findByUsernameIgnoreCase(user.getUsername());
        // On update, a match on the user's own id is allowed, so a user can keep their username.
        if (usernameCheck != null && (existing == null || !(usernameCheck.getId().equals(existing.getId())))) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().username(), user.getUsername()));
        }

        Set<String> orgCodes = getOrgCodes(user);
        // organizations still referenced by the user can't be removed
        if (CollectionUtils.isNotEmpty(orgCodes) && CollectionUtils.isNotEmpty(orgCodesRemoved) && CollectionUtils.isNotEmpty(CollectionUtils.intersection(orgCodes, orgCodesRemoved))) {
            messages.add(genericMessages.get().invalidDeleteReferencedResource(genericMessages.get().organization(), genericMessages.get().code()));
        }

        for (String orgCode : orgCodes) {
            OrganizationDb organizationDb = organizationRepository.findByCode(orgCode);
            if (organizationDb == null) {
                messages.add(genericMessages.get().resourceNotFound(genericMessages.get().organization(), orgCode));
            }
        }

        Set<OrganizationMembershipDb> organizationMembershipDbs = existing != null ? existing.getOrganizationMembershipDbs() : null;
        if (orgCodes != null) {
            // Existing memberships join the requested codes, so the check below sees both.
            // Example: requested {} and existing {A} give {A}.
            orgCodes.addAll(getOrgCodes(organizationMembershipDbs));
        }
        // no organization or organization removed as only one
        if (CollectionUtils.isEmpty(orgCodes) || (CollectionUtils.isNotEmpty(orgCodesRemoved) && CollectionUtils.subtract(orgCodes, orgCodesRemoved).isEmpty())) {
            messages.add(genericMessages.get().required(genericMessages.get().organization()));
        }

        return messages;
    }

    @Override
    public GenericResponse<Boolean> isUsernameValid(Long userId, String username) {
        List<String> messages = new ArrayList<>();
        UserDb usernameCheck = userRepository.findByUsernameIgnoreCase(username);
        // A null userId treats the name as belonging to a new user, so any match conflicts.
        if (usernameCheck != null && (userId == null || !usernameCheck.getId().equals(userId))) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().username(), username));
        }

        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }

        return GenericResponse.ok(Boolean.TRUE);
    }

    @Override
    public GenericResponse<Boolean> isEmailValid(String email) {
        // A null email is invalid for EmailValidator and gets the client-error message.
        boolean valid = EmailValidator.getInstance().isValid(email);
        if (valid)
            return GenericResponse.ok(Boolean.TRUE);
        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, Collections.singletonList(genericMessages.get().invalidEmail(genericMessages.get().email(), email)));
    }
}
