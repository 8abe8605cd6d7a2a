/*
 * Manages subscriptions that link an organization to a view context. Reads need READ or ADMIN on
 * VIEW_CONTEXT, qualified with "$$" plus the organization code. Create, update and delete need
 * unqualified ADMIN. Create and update first look up the referenced view context by code and pass
 * it into validation, and any validation message turns into CLIENT_ERROR. Writing methods carry
 * their own SubscriptionTx, while the class default is read-only.
 */
package com.landetia.platform.auth.subscription.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.auth.subscription.api.service.ViewContextSubscriptionService;
import com.landetia.platform.auth.subscription.entity.ViewContextDb;
import com.landetia.platform.auth.subscription.entity.ViewContextSubscriptionDb;
import com.landetia.platform.auth.subscription.mapper.ViewContextSubscriptionMapper;
import com.landetia.platform.auth.subscription.repository.ViewContextRepository;
import com.landetia.platform.auth.subscription.repository.ViewContextSubscriptionRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ViewContextSubscriptionService implementation for manipulating view context subscription data.
 */
@SubscriptionTx(readOnly = true)
public class ViewContextSubscriptionServiceImpl implements ViewContextSubscriptionService {
    @Autowired
    I18NMessages<GenericMessages> genericMessages;
    @Autowired
    PermissionService permissionService;
    @Autowired
    ViewContextSubscriptionRepository viewContextSubscriptionRepository;
    @Autowired
    ViewContextRepository viewContextRepository;
    @Autowired
    ViewContextSubscriptionMapper viewContextSubscriptionMapper;

    @Override
    public GenericResponse<ViewContextSubscription> findViewContextSubscription(Long viewContextSubscriptionId) {
        // The row is loaded before the permission check because the organization being checked
        // comes from the row; an unknown id is notFound for every caller.
        Optional<ViewContextSubscriptionDb> viewContextSubscriptionDb =
                viewContextSubscriptionRepository.findById(viewContextSubscriptionId);
        if (!viewContextSubscriptionDb.isPresent()) {
            return GenericResponse.notFound();
        }

        String orgCode = viewContextSubscriptionDb.get().getOrganizationCode();
        // For organization "org1" the qualifier is "$$org1"; either READ or ADMIN with that
        // qualifier is enough.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.READ, "$$" + orgCode);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.ADMIN, "$$" + orgCode);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return GenericResponse.ok(viewContextSubscriptionMapper.mapViewContextSubscriptionDb(
                viewContextSubscriptionDb.get()));
    }

    @Override
    public GenericResponse<List<ViewContextSubscription>> findByOrganization(String orgCode) {
        // The qualifier comes straight from the argument, so this check covers exactly the
        // organization being listed.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.READ, "$$" + orgCode);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.ADMIN, "$$" + orgCode);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        List<ViewContextSubscriptionDb> viewContextSubscriptionDbs = viewContextSubscriptionRepository.findByOrganizationCode(orgCode);
        return GenericResponse.ok(viewContextSubscriptionMapper.mapViewContextSubscriptionDbs(viewContextSubscriptionDbs));
    }

    @SubscriptionTx
    @Override
    public GenericResponse<Long> createViewContextSubscription(ViewContextSubscription viewContextSubscription) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        // The view context is resolved here so that validation can report it as required when no
        // context has that code.
        ViewContextDb viewContextDb = viewContextRepository.findByCode(viewContextSubscription.getViewContextCode());
        List<String> messages = validateViewContextSubscription(viewContextSubscription, viewContextDb, true);
        // Create needs an empty message list and a null id; otherwise CLIENT_ERROR is returned
        // with whatever messages there are.
        if (messages.isEmpty() && viewContextSubscription.getId() == null) {
            ViewContextSubscriptionDb viewContextSubscriptionDb = viewContextSubscriptionMapper.
                    mapViewContextSubscription(viewContextSubscription);

            ViewContextSubscriptionDb persisted = viewContextSubscriptionRepository.save(viewContextSubscriptionDb);
            return GenericResponse.ok(persisted.getId());
        }
        return new GenericResponse(ResponseStatus.CLIENT_ERROR, messages);
    }

    @SubscriptionTx
    @Override
    public GenericResponse<Void> updateViewContextSubscription(ViewContextSubscription viewContextSubscription) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        ViewContextDb viewContextDb = viewContextRepository.findByCode(viewContextSubscription.getViewContextCode());
        // Update validation passes only when the code exists on a row whose id equals the incoming
        // id. So by the findById below, the id matches a stored row's id.
        List<String> messages = validateViewContextSubscription(viewContextSubscription, viewContextDb, false);
        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        Optional<ViewContextSubscriptionDb> existing =
                viewContextSubscriptionRepository.findById(viewContextSubscription.getId()
                );
        if (!existing.isPresent()) {
            return GenericResponse.notFound();
        }

        // The incoming values are merged onto the loaded entity, which is then saved.
        ViewContextSubscriptionDb merged = viewContextSubscriptionMapper.mergeViewContextSubscription(
                viewContextSubscription, existing.get()
        );

        viewContextSubscriptionRepository.save(merged);
        return GenericResponse.ok();
    }

    /**
     * Only a null subscription stops early. Missing code, missing organization, code conflicts and
     * a missing view context are all gathered into one list. A null viewContextDb reuses the same
     * "view context required" message as a null subscription.
     */
    protected List<String> validateViewContextSubscription(
            ViewContextSubscription viewContextSubscription, ViewContextDb viewContextDb, boolean create) {
        List<String> messages = new ArrayList<>();
        if (viewContextSubscription == null) {
            messages.add(genericMessages.get().required(genericMessages.get().viewContext()));
            return messages;
        }
        if (viewContextSubscription.getCode() == null) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }
        if (viewContextSubscription.getOrganizationCode() == null) {
            messages.add(genericMessages.get().required(genericMessages.get().organization()));
        }
        // On create, any row with this code is a duplicate. On update, the code must already
        // belong to the same id, so codes cannot be renamed.
        ViewContextSubscriptionDb existing =
                viewContextSubscriptionRepository.findByCode(viewContextSubscription.getCode());
        if (create) {
            if (existing != null) {
                messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(),
                        viewContextSubscription.getCode()));
            }
        } else if (existing == null || !existing.getId().equals(viewContextSubscription.getId())) {
            messages.add(genericMessages.get().invalidCodeChanged(genericMessages.get().code(),
                    viewContextSubscription.getCode()));
        }
        if (viewContextDb == null) {
            messages.add(genericMessages.get().required(genericMessages.get().viewContext()));
        }
        return messages;
    }

    @SubscriptionTx
    @Override
    public GenericResponse<Void> deleteViewContextSubscription(Long viewContextSubscriptionId) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        Optional<ViewContextSubscriptionDb> existing =
                viewContextSubscriptionRepository.findById(viewContextSubscriptionId);
        if (!existing.isPresent()) {
            return GenericResponse.notFound();
        }
        // Only the subscription row is removed; the view context it points to is left untouched.
        viewContextSubscriptionRepository.delete(existing.get());
        return GenericResponse.ok();
    }

    @Override
    public GenericResponse<Boolean> isViewContextSubscriptionCodeUnique(String code) {
        // A blank code still reaches the lookup, so both messages can appear together. The result
        // is TRUE or CLIENT_ERROR, never FALSE.
        List<String> messages = new ArrayList<>();
        if (StringUtils.isBlank(code)) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }
        if (viewContextSubscriptionRepository.findByCode(code) != null) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), code));
        }
        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }

        return GenericResponse.ok(Boolean.TRUE);
    }
}
