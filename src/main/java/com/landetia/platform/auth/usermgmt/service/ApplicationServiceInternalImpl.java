/*
 * Implements the application create, read, update and delete operations without any permission
 * checks, reporting problems as a GenericResponse with CLIENT_ERROR and localized messages or as
 * not-found, not by exceptions. Creating validates the code, registers two desktop permissions
 * (read and admin) named with "##" plus the application code through the internal role-permission
 * service, and only then saves the entity. Deleting refuses while subscriptions reference the
 * application, then removes the entity and the same two permissions. The class default transaction
 * is read-only, and the writing methods carry their own transaction annotation.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;
import com.landetia.platform.auth.usermgmt.entity.ApplicationSubscriptionDb;
import com.landetia.platform.auth.usermgmt.mapper.ApplicationMapper;
import com.landetia.platform.auth.usermgmt.repository.ApplicationRepository;
import com.landetia.platform.auth.usermgmt.repository.ApplicationSubscriptionRepository;
import com.landetia.platform.auth.util.client.SecurityUtil;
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

/**
 * Manages Application resources. Internal methods do not check permissions.
 */
@Component
@UserTx(readOnly = true)
public class ApplicationServiceInternalImpl implements ApplicationServiceInternal {

    @Autowired
    I18NMessages<GenericMessages> genericMessages;
    @Autowired
    ApplicationRepository appRepository;
    @Autowired
    ApplicationSubscriptionRepository applicationSubscriptionRepository;
    @Autowired
    ApplicationMapper applicationMapper;
    /**
     * Internal role-permission service; creates and deletes the per-application desktop
     * permissions.
     */
    @Autowired
    RolePermissionServiceInternal rolePermissionService;

    /**
     * Create a new Application to UserMgmt.
     *
     * @param application to create
     * @return id of created application
     */
    @Override
    @UserTx
    public GenericResponse<Long> createApplication(Application application) {

        // With create=true validation fails when the code is already used by any application.
        List<String> messages = validateApplication(application, true);
        if (messages.isEmpty() && application != null && application.getId() == null) {
            Permission permission = new Permission();
            // The permission code is built from the desktop domain, the read action and "##" plus
            // the application code; deleteApplication rebuilds the same codes to remove them.
            permission.setCode(SecurityUtil.buildPermission(GenericPermission.APP_DESKTOP, GenericPermission.READ, "##" + application.getCode()));
            permission.setDescription("read " + application.getCode() + " application");
            GenericResponse<Long> permissionResponse = rolePermissionService.createPermission(permission);
            // A failure does not stop the second permission from being attempted, so messages from
            // both can be collected.
            if (!permissionResponse.isOk()) {
                messages.addAll(permissionResponse.getMessages());
            }
            permission = new Permission();
            permission.setCode(SecurityUtil.buildPermission(GenericPermission.APP_DESKTOP, GenericPermission.ADMIN, "##" + application.getCode()));
            permission.setDescription("maintain " + application.getCode() + " application");
            permissionResponse = rolePermissionService.createPermission(permission);
            if (!permissionResponse.isOk()) {
                messages.addAll(permissionResponse.getMessages());
            }
            // If either permission could not be created the application itself is not saved.
            if (!messages.isEmpty()) {
                return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
            }
            // The id returned comes from the saved entity.
            ApplicationDb persisted = appRepository.save(applicationMapper.mapApplication(application));
            return GenericResponse.ok(persisted.getId());
        }

        return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
    }

    /**
     * Updates an existing application with new information.
     *
     * @param application to update
     */
    @Override
    @UserTx
    public GenericResponse<Void> updateApplication(Application application) {

        // With create=false the code must already exist and belong to this same id, which stops an
        // update from changing the code.
        List<String> messages = validateApplication(application, false);
        if (messages.isEmpty() && application != null) {
            if (application.getId() == null) {
                return GenericResponse.notFound();
            }
            Optional<ApplicationDb> existing = appRepository.findById(application.getId());
            if (!existing.isPresent()) {
                return GenericResponse.notFound();
            } else {
                // The incoming values are merged onto the loaded entity, which is then saved.
                appRepository.save(applicationMapper.mergeApplication(application, existing.get()));
                return GenericResponse.ok();
            }
        } else {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
    }

    /**
     * A null application or null code returns a single message immediately, so no repository
     * lookup happens in those cases.
     */
    protected List<String> validateApplication(Application application, boolean create) {
        List<String> messages = new ArrayList<>();
        if (application == null) {
            messages.add(genericMessages.get().required(genericMessages.get().application()));
            return messages;
        }

        if (application.getCode() == null) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
            return messages;
        }

        // One lookup by code serves both modes: uniqueness on create, ownership on update.
        ApplicationDb existing = appRepository.findByCode(application.getCode());

        if (create) {
            if (existing != null) {
                messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), application.getCode()));
            }
        } else {
            // Example: if "crm" belongs to id 5, an update carrying id 7 and code "crm" gets the
            // invalid-code-changed message, as does any code not found at all.
            if (existing == null || !existing.getId().equals(application.getId())) {
                messages.add(genericMessages.get().invalidCodeChanged(genericMessages.get().code(),
                                                                      application.getCode()));
            }
        }
        return messages;
    }

    /**
     * Retrieves an existing application based on id.
     *
     * @param applicationId of application to retrieve
     * @return application by id
     */
    @Override
    public GenericResponse<Application> findApplication(Long applicationId) {
        // Maps a present entity to an ok response and an absent one to not-found.
        Optional<ApplicationDb> applicationDb = appRepository.findById(applicationId);
        return applicationDb.map(db -> GenericResponse.ok(applicationMapper.mapApplicationDb(db)))
                            .orElseGet(GenericResponse::notFound);
    }

    /**
     * Retrieves an existing application based on code.
     *
     * @param applicationCode of application to retrieve
     * @return application by code
     */
    @Override
    public GenericResponse<Application> findApplicationByCode(String applicationCode) {
        ApplicationDb applicationDb = appRepository.findByCode(applicationCode);
        if (applicationDb == null) {
            return GenericResponse.notFound();
        }
        return GenericResponse.ok(applicationMapper.mapApplicationDb(applicationDb));
    }

    /**
     * Retrieves all applications from system.
     *
     * @return list of all applications
     */
    @Override
    public GenericResponse<List<Application>> findApplications() {
        // Returns every application, mapped in one call without paging.
        return GenericResponse.ok(applicationMapper.mapApplicationDbs(appRepository.findAll()));
    }

    /**
     * Deletes an existing application based on code.
     *
     * @param applicationCode of application to delete
     */
    @Override
    @UserTx
    public GenericResponse<Void> deleteApplication(String applicationCode) {
        // Unknown code gives not-found without touching subscriptions or permissions.
        ApplicationDb existing = appRepository.findByCode(applicationCode);
        if (existing == null) {
            return GenericResponse.notFound();
        }
        List<ApplicationSubscriptionDb> applicationSubscriptionDbs = applicationSubscriptionRepository.findByApplicationId(existing.getId());
        // Any subscription, even one, blocks deletion; nothing is deleted in that case.
        if (CollectionUtils.isNotEmpty(applicationSubscriptionDbs)) {

            List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().invalidDeleteReferencedResource(genericMessages.get().application(),
                                                                               genericMessages.get()
                                                                                              .applicationSubscription()));
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        // The application delete is issued before the permission cleanup, so a later permission
        // error is reported as CLIENT_ERROR after the entity delete was already requested.
        appRepository.delete(existing);
        List<String> messages = new ArrayList<>();
        GenericResponse<Void> response = rolePermissionService.deletePermission(SecurityUtil.buildPermission(GenericPermission.APP_DESKTOP, GenericPermission.READ, "##" + existing.getCode()));
        // A not-found permission is tolerated, so deleting an application whose desktop
        // permissions are already gone still returns ok.
        if (!response.isOk() && !response.isNotFound()) {
            messages.addAll(response.getMessages());
        }
        response = rolePermissionService.deletePermission(SecurityUtil.buildPermission(GenericPermission.APP_DESKTOP, GenericPermission.ADMIN, "##" + existing.getCode()));
        if (!response.isOk() && !response.isNotFound()) {
            messages.addAll(response.getMessages());
        }
        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        return GenericResponse.ok();
    }

    /**
     * Validates that application code is unique in system.
     *
     * @param code to validate
     * @return is unique
     */
    @Override
    public GenericResponse<Boolean> isApplicationCodeUnique(String code) {
        List<String> messages = new ArrayList<>();
        // A blank code adds the required message but the lookup still runs, so both messages can
        // be returned together.
        if (StringUtils.isBlank(code)) {
            messages.add(genericMessages.get().required(genericMessages.get().code()));
        }
        if (appRepository.findByCode(code) != null) {
            messages.add(genericMessages.get().uniqueConstraint(genericMessages.get().code(), code));
        }
        if (!messages.isEmpty()) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        // Returns TRUE only when no message was collected; otherwise there is no boolean body,
        // just CLIENT_ERROR with the messages.
        return GenericResponse.ok(Boolean.TRUE);
    }

}
