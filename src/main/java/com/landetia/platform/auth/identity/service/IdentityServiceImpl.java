package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.IdentityOrganizationService;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.util.PermissionHelper;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Identity service implementation.
 */
@Component
@Primary
public class IdentityServiceImpl implements IdentityService {

    private final IdentityServiceInternal identityServiceInternal;
    private final I18NMessages<GenericMessages> genericMessages;
    private final PermissionService permissionService;
    private final PermissionHelper permissionHelper;
    private final Optional<IdentityOrganizationService> identityOrganizationService;

    /**
     * Both constructors are optional autowiring candidates. Spring uses the one with the most
     * dependencies it can satisfy, so this one applies only when an IdentityOrganizationService
     * bean exists.
     */
    @Autowired(required = false)
    public IdentityServiceImpl(final IdentityServiceInternal identityServiceInternal,
            final PermissionService permissionService,
            final PermissionHelper permissionHelper,
            final I18NMessages<GenericMessages> genericMessages,
            final IdentityOrganizationService identityOrganizationService) {
        this.identityServiceInternal = identityServiceInternal;
        this.permissionService = permissionService;
        this.permissionHelper = permissionHelper;
        this.genericMessages = genericMessages;
        // Optional.of throws NullPointerException on null, so this constructor needs a non-null
        // service.
        this.identityOrganizationService = Optional.of(identityOrganizationService);
    }

    @Autowired(required = false)
    public IdentityServiceImpl(final IdentityServiceInternal identityServiceInternal,
            final PermissionService permissionService,
            final PermissionHelper permissionHelper,
            final I18NMessages<GenericMessages> genericMessages) {
        this.identityServiceInternal = identityServiceInternal;
        this.permissionService = permissionService;
        this.permissionHelper = permissionHelper;
        this.genericMessages = genericMessages;
        // Without an organization service, every organization-scoped check below is false and only
        // global permissions count.
        this.identityOrganizationService = Optional.empty();
    }

    private boolean isSelf(final String username) {
        return permissionHelper.isSelf(username);
    }

    /**
     * Determine if admin permitted.
     *
     * @return True if the current user is admin permitted.
     */
    private boolean isAdminPermitted() {
        return permissionService.isPermitted(GenericPermission.IDENTITY, GenericPermission.ADMIN);
    }

    /**
     * Determine if user is read permitted.
     *
     * @return True if the current user is read permitted.
     */
    private boolean isReadPermitted() {
        // ADMIN on IDENTITY implies READ.
        return permissionService.isPermitted(GenericPermission.IDENTITY, GenericPermission.READ) ||
                isAdminPermitted();
    }

    private boolean isOrgAdminPermitted(String identityEmail) {
        // All three must hold: an organization service is present, the caller is admin in the
        // current organization, and the target email belongs to that organization. Evaluation
        // stops at the first false, so no organization call is made when the service is absent.
        return identityOrganizationService.isPresent() &&
                identityOrganizationService.get().isAdminPermittedInCurrentOrganization() &&
                identityOrganizationService.get().userBelongToCurrentOrganization(identityEmail);
    }

    /**
     * Find all identities. Returns all entries if the current user is IDENTITY/READ permitted, or the identities of
     * the current organization if the user is read permitted in that organization.
     *
     * @return Response with identity list body.
     */
    @Override
    public GenericResponse<Collection<Identity>> findAllIdentities() {
        if (!isReadPermitted()) {
            // Callers without global READ fall back to organization READ and see only identities
            // whose usernames are in the current organization.
            if (identityOrganizationService.isPresent() &&
                    identityOrganizationService.get().isReadPermittedInCurrentOrganization()) {
                // Return collection of identities that are in the current organization.
                Collection<String> emails = identityOrganizationService.get().findUsernamesInCurrentOrganization();
                // This calls the internal service directly because this class's findIdentities
                // requires global READ and would reject this caller. The usernames are passed as
                // the email list.
                return identityServiceInternal.findIdentities(emails);
            } else {
                final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
                return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
            }
        }
        return identityServiceInternal.findAllIdentities();
    }

    /**
     * @param identity Identity details for new user.
     * @return response with status
     */
    @Override
    public GenericResponse<Void> createIdentity(final Identity identity) {
        // Verify authorization
        final boolean isPermitted = isAdminPermitted() ||
                isOrgAdminPermitted(identity.getEmail());
        // Organization admins pass only when userBelongToCurrentOrganization accepts the email of
        // the identity being created.
        if (!isPermitted) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.createIdentity(identity);
    }

    /**
     * @param email Email ID of the user account.
     * @return response with the status of the call.
     */
    @Override
    public GenericResponse<Void> deleteIdentity(final String email) {
        // Verify authorization
        final boolean isPermitted = !isSelf(email) &&
                (isAdminPermitted() || isOrgAdminPermitted(email));
        // Even an admin cannot delete their own identity. The self check comes first and overrides
        // both admin paths.
        if (!isPermitted) {
            final List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.deleteIdentity(email);
    }

    /**
     * @param updateRequest The request in which we are requesting an update of an Identity.
     * @return response with the status of the call.
     */
    @Override
    public GenericResponse<Void> updateIdentity(final Identity updateRequest) {
        // Verify authorization
        final boolean isPermitted = isAdminPermitted() ||
                isOrgAdminPermitted(updateRequest.getEmail());
        // Unlike delete, updating one's own identity is not excluded, but the caller still needs
        // global or organization admin rights for that email.
        if (!isPermitted) {
            final List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.updateIdentity(updateRequest);
    }

    /**
     * Checks if IDM already contains an identity with the given email.
     *
     * @param email The email to check for uniqueness
     * @return A Boolean Response, true if email is unique
     */
    @Override
    public GenericResponse<Boolean> isEmailUnique(String email) {
        // Verify authorization
        final boolean isPermitted = isAdminPermitted() ||
                isOrgAdminPermitted(email);
        // Organization admins may check uniqueness only for emails in their current organization.
        if (!isPermitted) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.isEmailUnique(email);
    }

    /**
     * @param identity    Identity identifying the user account whose password should be modified.
     * @param newPassword The new password
     * @return response with the status of the call.
     */
    @Override
    public GenericResponse<Void> updatePassword(final Identity identity, final String newPassword) {
        return identityServiceInternal.updatePassword(identity, newPassword);
    }

    /**
     * @param identity Identity identifying the user account whose state should be modified.
     * @param newState The new identity state
     * @return response with the status of the call.
     */
    @Override
    public GenericResponse<Void> updateState(final Identity identity, final IdentityState newState) {
        // Verify authorization
        if (!isAdminPermitted()) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        // Only a global admin may change state. Organization admins are not accepted here.
        return identityServiceInternal.updateState(identity, newState);
    }

    /**
     * Checks password policies but does not change anything in DB. Provides a way for frontend to perform password
     * validation.
     *
     * @param identity        Identity to be validated
     * @param newPassword     The password to validate
     * @param confirmPassword The Confirmation password to validate
     * @return Response with the status of the validation and any error messages.
     */
    @Override
    public GenericResponse<Void> validatePassword(final Identity identity, final String newPassword,
                                                 final String confirmPassword) {
        // Users without permission must verify the identity's current password before validation
        final boolean isPermitted = permissionService.isPermitted(
                GenericPermission.IDENTITY, GenericPermission.READ, "U_" + identity.getEmail()) ||
                isAdminPermitted() ||
                isOrgAdminPermitted(identity.getEmail());
        // Permitted callers have READ on the identity's own "U_" + email resource, global admin,
        // or organization admin for that email. Anyone else must first prove the identity's
        // current password.
        if (!isPermitted) {
            final GenericResponse<Void> verifyPasswordResponse = identityServiceInternal.verifyPassword(identity);
            // Any status other than OK stops here, and the verification response is returned as is
            // with its status and messages. Validation runs only after a successful check.
            if (!(verifyPasswordResponse.getResponseStatus() == ResponseStatus.OK)) {
                return verifyPasswordResponse;
            }
        }
        return identityServiceInternal.validatePassword(identity, newPassword, confirmPassword);
    }

    /**
     * Read identity config service method.
     *
     * @return Response with identity config.
     */
    @Override
    public GenericResponse<IdentityConfig> readIdentityConfig() {
        // Verify authorization
        if (!isReadPermitted()) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.readIdentityConfig();
    }

    /**
     * Save identity config service method.
     *
     * @param config Identity config.
     * @return Response with no body or error.
     */
    @Override
    @IdentityTx
    public GenericResponse<Void> saveIdentityConfig(final IdentityConfig config) {
        // Verify authorization
        if (!isAdminPermitted()) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        // Saving config needs global admin, while READ is enough only for reading it.
        return identityServiceInternal.saveIdentityConfig(config);
    }

    /**
     * Read password config service method.
     *
     * @return Response with password config.
     */
    @Override
    public GenericResponse<PasswordConfig> readPasswordConfig() {
        // Verify authorization
        if (!isReadPermitted()) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.readPasswordConfig();
    }

    /**
     * Save password config service method.
     *
     * @param config Password config.
     * @return Response with no body or error.
     */
    @Override
    @IdentityTx
    public GenericResponse<Void> savePasswordConfig(final PasswordConfig config) {
        // Verify authorization
        if (!isAdminPermitted()) {
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        // Same rule as identity config: global admin only, with no organization path.
        return identityServiceInternal.savePasswordConfig(config);
    }


    /**
     * Method to return a list of identities which contain a particular set of emails.
     *
     * @param emails set of emails
     * @return A list of identities that match the emails in the set.
     */
    @Override
    public GenericResponse<Collection<Identity>> findIdentities(Collection<String> emails) {
        // Verify authorization
        if (!isReadPermitted()) {
            // This requires global READ. Unlike findAllIdentities, organization READ is not enough
            // here.
            final List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
        }
        return identityServiceInternal.findIdentities(emails);
    }

}
