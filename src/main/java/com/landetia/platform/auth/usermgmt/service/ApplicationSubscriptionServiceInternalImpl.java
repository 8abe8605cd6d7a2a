/*
 * Stores application subscriptions. It resolves the application and organization codes to database
 * rows, validates the request, maps between resource and entity through
 * ApplicationSubscriptionMapper, and saves or deletes through ApplicationSubscriptionRepository.
 * Create and update share validateApplicationSubscription, which collects each problem as a
 * localized message so that one CLIENT_ERROR response can carry them all. Reads fetch the owning
 * organization by id so that its code can be set on the returned resource.
 * findOrganizationCodeForApplicationSubscription lets a caller learn a subscription's organization
 * before checking scoped permissions.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;
import com.landetia.platform.auth.usermgmt.entity.ApplicationSubscriptionDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.mapper.ApplicationSubscriptionMapper;
import com.landetia.platform.auth.usermgmt.repository.ApplicationRepository;
import com.landetia.platform.auth.usermgmt.repository.ApplicationSubscriptionRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class-level annotation carries readOnly = true, while the three writing methods are
 * annotated again without that attribute.
 */
@Component
@UserTx(readOnly = true)
public class ApplicationSubscriptionServiceInternalImpl implements ApplicationSubscriptionServiceInternal {

    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    ApplicationSubscriptionRepository subAppRepository;

    @Autowired
    ApplicationRepository applicationRepository;

    @Autowired
    OrganizationRepository organizationRepository;

    @Autowired
    ApplicationSubscriptionMapper subAppMapper;

    @Override
    @UserTx
    public GenericResponse<Long> createApplicationSubscription(ApplicationSubscription applicationSubscription) {
        // Lookups run only for a non-null request. When the request is null both rows stay null,
        // and validation reports the request itself as required.
        ApplicationDb applicationDb = (applicationSubscription != null) ? applicationRepository.findByCode(applicationSubscription.getApplicationCode()) : null;
        OrganizationDb organizationDb = (applicationSubscription != null) ? organizationRepository.findByCode(applicationSubscription.getOrganizationCode()) : null;

        List<String> messages = validateApplicationSubscription(applicationSubscription, applicationDb, organizationDb, true);
        // An empty message list means both rows were found, so the getId() calls below cannot see
        // null. A request that already has an id falls through to CLIENT_ERROR with whatever
        // messages exist, possibly none.
        if (messages.isEmpty() && applicationSubscription != null && applicationSubscription.getId() == null) {
            ApplicationSubscriptionDb persisted = subAppRepository.save(subAppMapper.mapSubApp(applicationSubscription, applicationDb.getId(), organizationDb.getId()));
            return GenericResponse.ok(persisted.getId());
        }
        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }

    @Override
    @UserTx
    public GenericResponse<Void> updateApplicationSubscription(ApplicationSubscription applicationSubscription) {
        ApplicationDb applicationDb = (applicationSubscription != null) ? applicationRepository.findByCode(applicationSubscription.getApplicationCode()) : null;
        OrganizationDb organizationDb = (applicationSubscription != null) ? organizationRepository.findByCode(applicationSubscription.getOrganizationCode()) : null;

        List<String> messages = validateApplicationSubscription(applicationSubscription, applicationDb, organizationDb, false);
        // Validation has already matched the code to a stored row carrying this same id.
        // mergeSubApp then copies the request onto that loaded entity, together with the resolved
        // application and organization ids.
        if (messages.isEmpty() && applicationSubscription != null) {
            Optional<ApplicationSubscriptionDb> existing = subAppRepository.findById(applicationSubscription.getId());
            if (!existing.isPresent()) {
                return GenericResponse.notFound();
            }
            subAppRepository.save(subAppMapper.mergeSubApp(applicationSubscription, existing.get(), applicationDb.getId(), organizationDb.getId()));
            return GenericResponse.ok();
        }
        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }

    @Override
    @UserTx
    public GenericResponse<Void> deleteApplicationSubscription(Long applicationSubscriptionId) {
        // An unknown id returns not-found. The entity is loaded first because delete here takes
        // the entity, not the id.
        Optional<ApplicationSubscriptionDb> applicationSubscriptionDb = subAppRepository.findById(applicationSubscriptionId);
        if (!applicationSubscriptionDb.isPresent()) {
            return GenericResponse.notFound();
        }
        subAppRepository.delete(applicationSubscriptionDb.get());
        return GenericResponse.ok();
    }

    /**
     * Collects every failure instead of stopping at the first, except for a null request, which
     * yields one message. The create flag decides how an existing row with the same code is
     * judged.
     */
    protected List<String> validateApplicationSubscription(ApplicationSubscription applicationSubscription, ApplicationDb applicationDb, OrganizationDb organizationDb, boolean create) {
        List<String> messages = new ArrayList<>();

        if (applicationSubscription == null) {
            messages.add(genericMessages.get().required(genericMessages.get().applicationSubscription()));
            return messages;
        }

        if (applicationSubscription.getCode() == null) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }

        ApplicationSubscriptionDb existing = subAppRepository.findByCode(applicationSubscription.getCode());
        if (create) {
            if (existing != null) {
                messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), applicationSubscription.getCode()));
            }
        } else {
            // Code cannot be changed during update
            if(existing == null || !existing.getId().equals(applicationSubscription.getId())) {
                // For an update, the code must already be stored on this very row. If code "X"
                // belongs to id 7 and the request has id 9, or no row has "X", this message is
                // added.
                messages.add(genericMessages.get().invalidCodeChanged(genericMessages.get().code(), applicationSubscription.getCode()));
            }
        }

        if (organizationDb == null) {
            messages.add(genericMessages.get().required(genericMessages.get().organization()));
        }

        // A row with this code tied to a different organization id adds a second
        // invalidCodeChanged message, this one for the organization. On create, it fires alongside
        // the uniqueness message when the duplicate code lives in another organization.
        if (existing != null && organizationDb != null && existing.getOrganizationId() != null && !existing.getOrganizationId().equals(organizationDb.getId())) {
            messages.add(genericMessages.get().invalidCodeChanged(genericMessages.get().organization(), applicationSubscription.getOrganizationCode()));
        }

        // A missing application is reported as not found with the requested code, whereas a
        // missing organization is reported as required.
        if (applicationDb == null) {
            messages.add(genericMessages.get().resourceNotFound(genericMessages.get().application(), applicationSubscription.getApplicationCode()));
        }

        return messages;
    }

    @Override
    public GenericResponse<ApplicationSubscription> findApplicationSubscription(Long applicationSubscriptionId) {
        Optional<ApplicationSubscriptionDb> applicationSubscriptionDb = subAppRepository.findById(applicationSubscriptionId);
        if (!applicationSubscriptionDb.isPresent()) {
            return GenericResponse.notFound();
        }
        // The organization is fetched by the id stored on the subscription. If that row is gone,
        // the result is not-found even though the subscription exists.
        Optional<OrganizationDb> organizationDb = organizationRepository.findById(applicationSubscriptionDb.get().getOrganizationId());
        return organizationDb.map(db -> GenericResponse.ok(subAppMapper.mapSubAppDb(applicationSubscriptionDb.get(), db.getCode()))).orElseGet(GenericResponse::notFound);
    }

    @Override
    public GenericResponse<List<ApplicationSubscription>> findApplicationSubscriptions(boolean activeOnly, String organizationCode) {
        OrganizationDb organizationDb = organizationRepository.findByCode(organizationCode);
        if (organizationDb == null) {
            return GenericResponse.notFound();
        }
        List<ApplicationSubscriptionDb> subAppDbs;
        // Example: with now at 1,000,000,000,000 ms, the bounds passed are 999,913,600,000 and
        // 1,000,086,400,000, since MILLIS_PER_DAY is 86,400,000.
        if (activeOnly) {
            Date now = new Date();
            // Active window extends one day either side of the current time
            subAppDbs = subAppRepository.findByOrganizationIdAndActive(organizationDb.getId(), new Date(now.getTime() - DateUtils.MILLIS_PER_DAY), new Date(now.getTime() + DateUtils.MILLIS_PER_DAY));
        } else {
            subAppDbs = subAppRepository.findByOrganizationId(organizationDb.getId());
        }
        // The caller's organizationCode goes to the mapper instead of being re-read, because every
        // row was selected by that organization's id.
        return GenericResponse.ok(subAppMapper.mapSubAppDbs(subAppDbs, organizationCode));
    }

    @Override
    public GenericResponse<Boolean> isApplicationSubscriptionCodeUnique(String code) {
        List<String> messages = new ArrayList<>();
        // A blank code is reported but still looked up, so both messages can appear together.
        if (StringUtils.isBlank(code)) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }

        if(subAppRepository.findByCode(code) != null) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), code));
        }

        // The answer is never Boolean.FALSE. A blank or taken code comes back as CLIENT_ERROR with
        // messages, and only a non-blank, unused code yields ok(TRUE).
        if(!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        return GenericResponse.ok(Boolean.TRUE);
    }

    @Override
    public String findOrganizationCodeForApplicationSubscription(Long applicationSubscriptionId) {
        // Returns null both for an unknown subscription and for a missing organization row, so
        // callers cannot tell the two apart.
        Optional<ApplicationSubscriptionDb> applicationSubscriptionDb = subAppRepository.findById(applicationSubscriptionId);
        if (!applicationSubscriptionDb.isPresent()) {
            return null;
        }
        Optional<OrganizationDb> organizationDb = organizationRepository.findById(applicationSubscriptionDb.get().getOrganizationId());
        String existingOrganizationCode = null;
        if(organizationDb.isPresent()) {
            existingOrganizationCode = organizationDb.get().getCode();
        }
        return existingOrganizationCode;
    }

}
