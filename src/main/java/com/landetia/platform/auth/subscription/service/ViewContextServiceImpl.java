/*
 * Creates, reads, updates and deletes view contexts. Most calls first check VIEW_CONTEXT rights
 * through PermissionService and then work on the repositories. Problems come back as
 * GenericResponse statuses rather than exceptions. Validation gathers localized messages, and any
 * message makes the call return CLIENT_ERROR. Creating a context also registers a read permission
 * qualified with "@@" plus the context code. Deleting a context removes its subscriptions, then
 * the context, then that same permission, so both places must build the permission string the same
 * way.
 */
package com.landetia.platform.auth.subscription.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.service.ViewContextService;
import com.landetia.platform.auth.subscription.entity.ViewContextDb;
import com.landetia.platform.auth.subscription.entity.ViewContextSubscriptionDb;
import com.landetia.platform.auth.subscription.mapper.ViewContextMapper;
import com.landetia.platform.auth.subscription.repository.ViewContextRepository;
import com.landetia.platform.auth.subscription.repository.ViewContextSubscriptionRepository;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.service.RolePermissionServiceInternal;
import com.landetia.platform.auth.util.client.SecurityUtil;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ViewContextService implementation for manipulating view context data.
 */
@SubscriptionTx(readOnly = true)
public class ViewContextServiceImpl implements ViewContextService {
    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    PermissionService permissionService;

    @Autowired
    ViewContextRepository viewContextRepository;

    @Autowired
    ViewContextSubscriptionRepository viewContextSubscriptionRepository;

    @Autowired
    ViewContextMapper viewContextMapper;

    @Autowired
    RolePermissionServiceInternal rolePermissionService;

    /**
     * ADMIN on VIEW_CONTEXT is the right that create, update and delete require.
     */
    private boolean isAdminPermitted() {
        return permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                                                GenericPermission.ADMIN);
    }

    /**
     * Read access is granted by either READ or ADMIN, so an admin never needs a separate READ
     * grant.
     */
    private boolean isReadPermitted() {
        return permissionService.isPermitted(GenericPermission.VIEW_CONTEXT,
                GenericPermission.READ) ||
                isAdminPermitted();
    }

    @Override
    public GenericResponse<ViewContext> findViewContext(Long viewContextId) {
        if (!isReadPermitted()) {
            return GenericResponse.unauthorized();
        }

        // An unknown id falls through to orElseGet and becomes notFound.
        Optional<ViewContextDb> viewContextDb = viewContextRepository.findById(viewContextId);
        return viewContextDb.map(contextDb ->
                GenericResponse.ok(viewContextMapper.mapViewContextDb(contextDb)))
                .orElseGet(GenericResponse::notFound);
    }

    @Override
    public GenericResponse<ViewContext> findViewContext(String viewContextCode) {
        // The code is expected to be unique, since create and update validation enforce it; a null
        // result becomes notFound.
        ViewContextDb viewContextDb = viewContextRepository.findByCode(viewContextCode);
        if (viewContextDb == null) {
            return GenericResponse.notFound();
        }
        return GenericResponse.ok(viewContextMapper.mapViewContextDb(viewContextDb));
    }

    @Override
    public GenericResponse<List<String>> findCodesReferencingMapViewContext(Long mapViewContextId) {
        // Passes with ADMIN on VIEW_CONTEXT_MAP, or with READ or ADMIN on VIEW_CONTEXT.
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT_MAP,
                GenericPermission.ADMIN) &&
                !isReadPermitted()) {
            return GenericResponse.unauthorized();
        }

        // Reuses the set-based lookup with a single id. No match is reported as notFound rather
        // than as an empty list.
        List<ViewContextDb> viewContextDbs =
                viewContextRepository.findByMapViewContextIds(Collections.singleton(mapViewContextId));
        if (viewContextDbs.isEmpty()) {
            return GenericResponse.notFound();
        }
        // The codes follow the order of the repository list, which comes from a HashSet and so is
        // unspecified.
        List<String> viewContextCodes = new ArrayList<>();
        for (ViewContextDb viewContextDb : viewContextDbs) {
            viewContextCodes.add(viewContextDb.getCode());
        }
        return GenericResponse.ok(viewContextCodes);
    }

    @Override
    public GenericResponse<List<ViewContext>> findViewContexts() {
        if (!isReadPermitted()) {
            return GenericResponse.unauthorized();
        }

        // Returns every context with no filter; the mapper turns the Iterable into a list.
        Iterable<ViewContextDb> viewContextDbs = viewContextRepository.findAll();
        return GenericResponse.ok(viewContextMapper.mapViewContextDbs(viewContextDbs));
    }

    @Override
    public GenericResponse<List<ViewContext>> findViewContexts(Double lat, Double lon) {
        if (!isReadPermitted()) {
            return GenericResponse.unauthorized();
        }

        // The argument order matters: lat is matched against the Y bounds and lon against the X
        // bounds.
        List<ViewContextDb> viewContextDbs = viewContextRepository.findByLatAndLon(lat, lon);
        return GenericResponse.ok(viewContextMapper.mapViewContextDbs(viewContextDbs));
    }

    /**
     * This method-level SubscriptionTx applies instead of the class-level one, because this method
     * writes.
     */
    @SubscriptionTx
    @Override
    public GenericResponse<Long> createViewContext(ViewContext viewContext) {
        if (!isAdminPermitted()) {
            return GenericResponse.unauthorized();
        }

        // Validation runs before anything is written. A context that already carries an id is
        // rejected with CLIENT_ERROR even when the message list is empty.
        List<String> messages = validateViewContext(viewContext, true);
        if (messages.isEmpty() && viewContext != null && viewContext.getId() == null) {
            Permission permission = new Permission();
            // For code "north" the permission is built from VIEW_CONTEXT, READ and "@@north".
            // deleteViewContext rebuilds exactly this string to remove it.
            permission.setCode(SecurityUtil.buildPermission(GenericPermission.VIEW_CONTEXT,
                    GenericPermission.READ, "@@" + viewContext.getCode()));
            permission.setDescription("read " + viewContext.getCode() + " view context");
            GenericResponse<Long> permissionResponse = rolePermissionService.createPermission(permission);
            // If the permission cannot be created, the context is never saved, and the permission
            // service's messages are returned with CLIENT_ERROR.
            if (!permissionResponse.isOk()) {
                messages.addAll(permissionResponse.getMessages());
                return new GenericResponse(ResponseStatus.CLIENT_ERROR, messages);
            }
            // The id in the response is the one assigned when the row is saved.
            ViewContextDb persisted = viewContextRepository.save(viewContextMapper.mapViewContext(viewContext));
            return GenericResponse.ok(persisted.getId());
        }
        return new GenericResponse(ResponseStatus.CLIENT_ERROR, messages);
    }

    @SubscriptionTx
    @Override
    public GenericResponse<Void> updateViewContext(ViewContext viewContext) {
        if (!isAdminPermitted()) {
            return GenericResponse.unauthorized();
        }

        // With create false, validation demands that the code already exists on the row with this
        // id, so the code cannot be changed through an update.
        List<String> messages = validateViewContext(viewContext, false);
        if (messages.isEmpty() && viewContext != null) {
            if (viewContext.getId() == null) {
                return GenericResponse.notFound();
            }
            Optional<ViewContextDb> existing = viewContextRepository.findById(viewContext.getId());
            if (!existing.isPresent()) {
                return GenericResponse.notFound();
            }
            // The incoming values are merged onto the loaded entity, which is then saved.
            viewContextRepository.save(viewContextMapper.mergeViewContext(viewContext, existing.get()));
            return GenericResponse.ok();
        }
        return new GenericResponse(ResponseStatus.CLIENT_ERROR, messages);
    }

    /**
     * Returns at once on a null context or a null code, because the later checks need the code.
     * Otherwise the uniqueness or code-change problem and the coordinate problem are all reported
     * together.
     */
    protected List<String> validateViewContext(ViewContext viewContext, boolean create) {
        List<String> messages = new ArrayList<>();
        if (viewContext == null) {
            messages.add(genericMessages.get().required(genericMessages.get().viewContext()));
            return messages;
        }
        if (viewContext.getCode() == null) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
            return messages;
        }
        // On create, any row with this code is a duplicate. On update, the code must belong to the
        // same id: updating id 5 with a code held by id 7, or by no row, adds invalidCodeChanged.
        ViewContextDb existing = viewContextRepository.findByCode(viewContext.getCode());
        if (create) {
            if (existing != null) {
                messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(),
                        viewContext.getCode()));
            }
        } else if (existing == null || !existing.getId().equals(viewContext.getId())) {
            messages.add(
                    genericMessages.get().invalidCodeChanged(genericMessages.get().code(), viewContext.getCode()));
        }
        if (!isValidCoordinates(viewContext.getBoundingArea())) {
            messages.add(genericMessages.get().invalidCoordinates(genericMessages.get().boundingArea()));
        }
        return messages;
    }

    /**
     * All four corners must be present. X must lie in [-180, 180] and Y in [-90, 90], bounds
     * inclusive: an X of 180 passes, while 180.5 fails.
     */
    private boolean isValidCoordinates(BoundingArea boundingArea) {
        if (boundingArea == null ||
                boundingArea.getLowerLeftX() == null || boundingArea.getLowerLeftY() == null ||
                boundingArea.getUpperRightX() == null || boundingArea.getUpperRightY() == null) {
            return false;
        }
        if (boundingArea.getLowerLeftX() < -180 || boundingArea.getLowerLeftX() > 180 ||
                boundingArea.getUpperRightX() < -180 || boundingArea.getUpperRightX() > 180) {
            return false;
        }
        if (boundingArea.getLowerLeftY() < -90 || boundingArea.getLowerLeftY() > 90 ||
                boundingArea.getUpperRightY() < -90 || boundingArea.getUpperRightY() > 90) {
            return false;
        }

        return true;
    }

    @SubscriptionTx
    @Override
    public GenericResponse<Void> deleteViewContext(Long viewContextId) {
        if (!isAdminPermitted()) {
            return GenericResponse.unauthorized();
        }

        Optional<ViewContextDb> existing = viewContextRepository.findById(viewContextId);
        if (!existing.isPresent()) {
            return GenericResponse.notFound();
        }
        // Delete view context subscriptions
        List<ViewContextSubscriptionDb> viewContextSubscriptionDbs =
                viewContextSubscriptionRepository.findByViewContextId(viewContextId);
        // CollectionUtils.isNotEmpty is false for both null and empty lists, so deleteAll runs
        // only when there are rows to remove.
        if (CollectionUtils.isNotEmpty(viewContextSubscriptionDbs)) {
            viewContextSubscriptionRepository.deleteAll(viewContextSubscriptionDbs);
        }

        // Delete the view context
        viewContextRepository.delete(existing.get());
        // The permission is removed last. A NOT_FOUND answer is accepted, so a context whose
        // permission is already gone still deletes with ok. Any other failure returns CLIENT_ERROR
        // with the permission service's messages.
        GenericResponse<Void> response = rolePermissionService.deletePermission(SecurityUtil.buildPermission(
                    GenericPermission.VIEW_CONTEXT, GenericPermission.READ, "@@" + existing.get().getCode()));
        if (!response.isOk() && !response.isNotFound()) {
            return new GenericResponse(ResponseStatus.CLIENT_ERROR, response.getMessages());
        }

        return GenericResponse.ok();
    }

    @Override
    public GenericResponse<Boolean> isViewContextCodeUnique(String code) {
        // A blank code still reaches the lookup, so both messages can appear together. The result
        // is TRUE or CLIENT_ERROR, never FALSE.
        List<String> messages = new ArrayList<>();
        if (StringUtils.isBlank(code)) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }
        if (viewContextRepository.findByCode(code) != null) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), code));
        }
        if (!messages.isEmpty()) {
            return new GenericResponse(ResponseStatus.CLIENT_ERROR, messages);
        }

        return GenericResponse.ok(Boolean.TRUE);
    }
}
