/*
 * Stores and fetches organizations through OrganizationRepository without permission checks,
 * mapping between OrganizationDb entities and Organization resources with OrganizationMapper.
 * Reads run in the class-level read-only UserTx; create, update and delete open writable ones.
 * Create and update share validateOrganizationPersist, which requires a unique code on create and
 * an unchanged code on update. Delete refuses while users or application subscriptions still
 * reference the organization, and it removes the organization's preferences itself before removing
 * the organization. Failures come back as GenericResponse statuses with localized messages.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationPreferenceDb;
import com.landetia.platform.auth.usermgmt.mapper.OrganizationMapper;
import com.landetia.platform.auth.usermgmt.repository.ApplicationSubscriptionRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationPreferenceRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.platform.auth.usermgmt.repository.UserRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class OrganizationServiceInternalImpl implements OrganizationServiceInternal {

    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    OrganizationRepository organizationRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    OrganizationMapper organizationMapper;

    @Autowired
    OrganizationPreferenceRepository organizationPreferenceRepository;

    @Autowired
    ApplicationSubscriptionRepository applicationSubscriptionRepository;

    @Override
    public GenericResponse<List<Organization>> findAllOrganizations() {

        List<Organization> result = new ArrayList<>();
        // Returns every stored organization unfiltered; OrganizationServiceImpl removes the ones
        // the caller may not see.
        Iterable<OrganizationDb> organizationDbs = organizationRepository.findAll();

        for (OrganizationDb organizationDb : organizationDbs) {
            result.add(organizationMapper.mapOrganizationDb(organizationDb));
        }

        return GenericResponse.ok(result);
    }

    @Override
    public GenericResponse<Organization> getOrganization(Long organizationId) {

        Optional<OrganizationDb> organization = organizationRepository.findById(organizationId);

        // The not-found message names the organization and the requested id; for example, id 42 is
        // reported as "42".
        return organization
                .map(organizationDb -> GenericResponse.ok(organizationMapper.mapOrganizationDb(organizationDb)))
                .orElseGet(() -> GenericResponse.notFound(genericMessages.get().resourceNotFound(
                        genericMessages.get().organization(), Long.toString(organizationId))));
    }

    @Override
    public GenericResponse<Organization> getOrganizationByCode(String organizationCode) {

        // Found by exact code; a null result becomes not found, with the code in the message.
        OrganizationDb organization = organizationRepository.findByCode(organizationCode);

        if (organization == null) {
            return GenericResponse.notFound(genericMessages.get().resourceNotFound(
                    genericMessages.get().organization(), organizationCode));
        }

        return GenericResponse.ok(organizationMapper.mapOrganizationDb(organization));
    }

    @Override
    @UserTx
    public GenericResponse<Void> deleteOrganization(Long organizationId) {

        Optional<OrganizationDb> organization = organizationRepository.findById(organizationId);

        // The id is checked first, so an unknown id gets not found before any reference counts
        // run.
        if (!organization.isPresent()) {
            return GenericResponse.notFound(genericMessages.get().resourceNotFound(
                    genericMessages.get().organization(), Long.toString(organizationId)));
        }

        // Research and reference checks from all related tables.
        // Optionally the references could be removed if needed.
        final int orgCount = userRepository.countByOrganizationId(organizationId);

        // Any user still linked blocks deletion with a client error naming the organization code
        // and users, and nothing is removed.
        if (orgCount > 0) {
            return new GenericResponse<>(
                    ResponseStatus.CLIENT_ERROR,
                    genericMessages.get().invalidDeleteReferencedResource(organization.get().getCode(),
                            genericMessages.get().user()));
        }

        // Subscriptions block deletion the same way, and they are checked only after users.
        final int appSubCount = applicationSubscriptionRepository.countByOrganizationId(organizationId);

        if (appSubCount > 0) {
            return new GenericResponse<>(
                    ResponseStatus.CLIENT_ERROR,
                    genericMessages.get().invalidDeleteReferencedResource(organization.get().getCode(),
                            genericMessages.get().applicationSubscription()));
        }

        final List<OrganizationPreferenceDb> organizationPreferenceDbs = organizationPreferenceRepository
                .findByOrganizationId(organizationId);

        // Preferences do not block deletion; they are deleted before the organization row, so no
        // preference is left pointing at it.
        if (CollectionUtils.isNotEmpty(organizationPreferenceDbs)) {
            organizationPreferenceRepository.deleteAll(organizationPreferenceDbs);
        }

        // All references removed. Go for removal of organization.

        organizationRepository.delete(organization.get());

        // Reached only when both reference counts were zero.
        return GenericResponse.ok();

    }

    @Override
    @UserTx
    public GenericResponse<Long> createOrganization(Organization organization) {

        // Passing null as the existing record makes validation run the code-uniqueness check.
        List<String> messages = validateOrganizationPersist(organization, null);

        // An organization that already has an id is refused as a client error with an empty
        // message list, because validation found nothing to report.
        if (messages.isEmpty() && organization != null && organization.getId() == null) {
            final OrganizationDb persisted = organizationRepository.save(organizationMapper
                    .mapOrganization(organization));

            // Returns the id assigned to the saved entity.
            return GenericResponse.ok(persisted.getId());
        }
        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);

    }

    @Override
    @UserTx
    public GenericResponse<Void> updateOrganization(Organization organization) {

        if (organization == null) {
            return GenericResponse.notFound();
        }

        final Optional<OrganizationDb> organizationDb = organizationRepository
                .findById(organization.getId());

        if (!organizationDb.isPresent()) {
            return GenericResponse.notFound();
        }

        // The stored record is passed so validation compares codes instead of checking uniqueness.
        List<String> messages = validateOrganizationPersist(organization, organizationDb.get());

        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }

        // The mapper merges the sent fields onto the stored entity, and the merged result is
        // saved.
        organizationRepository.save(organizationMapper.mergeOrganization(organization, organizationDb.get()));

        return GenericResponse.ok();

    }

    /**
     * Returns an empty list when valid. A null organization short-circuits with a single required
     * message, so the code checks never see null.
     */
    protected List<String> validateOrganizationPersist(Organization organization,
            OrganizationDb existing) {

        List<String> messages = new ArrayList<>();

        if (organization == null) {
            messages.add(genericMessages.get().required(genericMessages.get().organization()));
            return messages;
        }
        if (existing == null) {
            // On create, any stored organization with the same code (for example a second "ACME")
            // adds a unique-constraint message.
            OrganizationDb codeCheck = organizationRepository.findByCode(organization.getCode());
            if (codeCheck != null) {
                messages.add(
                        genericMessages.get().uniqueConstraint(genericMessages.get().code(), organization.getCode()));
            }
        } else if (!existing.getCode().equals(organization.getCode())) {
            // On update, any difference between the stored code and the sent one, such as "ACME"
            // to "ACME2", is rejected, including a null code sent for a stored "ACME".
            messages.add(genericMessages.get().invalidCodeChanged(genericMessages.get().code(), organization.getCode()));
        }

        return messages;
    }

    @Override
    public GenericResponse<Boolean> isOrganizationCodeUnique(String organizationCode) {

        // Null, empty or whitespace-only codes get a required-code client error without querying
        // the store.
        if (StringUtils.isBlank(organizationCode)) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR,
                    genericMessages.get().required(genericMessages.get().code()));
        }

        final OrganizationDb orgCodeCheck = organizationRepository
                .findByCode(organizationCode);

        // A taken code is reported as a client error rather than ok(false), so a successful
        // response always carries TRUE.
        if (orgCodeCheck != null) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR,
                    genericMessages.get().uniqueConstraint(genericMessages.get().code(),
                            organizationCode));
        }

        return GenericResponse.ok(Boolean.TRUE);
    }

    @Override
    public GenericResponse<Integer> countByUserId(Long userId) {
        // Counting is left entirely to the repository; the count is wrapped in ok without any
        // check.
        final int count = organizationRepository.countByUserId(userId);
        return GenericResponse.ok(count);
    }
}
