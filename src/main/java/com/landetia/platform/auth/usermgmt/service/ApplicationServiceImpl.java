package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationService;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Manages Application resources.
 */
@Component
@Primary
public class ApplicationServiceImpl implements ApplicationService {

    @Autowired
    PermissionService permissionService;
    /**
     * All work is delegated to this service. This class only adds the permission checks in front
     * of it.
     */
    @Autowired
    ApplicationServiceInternal applicationServiceInternal;


    /**
     * Create a new Application to UserMgmt.
     *
     * @param application to create
     * @return id of created application
     */
    @Override
    public GenericResponse<Long> createApplication(Application application) {
        // Creating, updating and deleting need ADMIN on applications with no instance part. The
        // check runs before the internal service is called, so a refused caller never reaches it.
        if (!permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)) {
            // Refusal is returned as a response status, not thrown.
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.createApplication(application);
    }

    /**
     * Updates an existing application with new information.
     *
     * @param application to update
     */
    @Override
    public GenericResponse<Void> updateApplication(Application application) {
        if (!permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.updateApplication(application);
    }

    /**
     * Retrieves an existing application based on id.
     *
     * @param applicationId of application to retrieve
     * @return application by id
     */
    @Override
    public GenericResponse<Application> findApplication(Long applicationId) {
        // Reads accept READ or ADMIN. Both checks are always made, even when the first one
        // succeeds.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.findApplication(applicationId);
    }

    /**
     * Retrieves an existing application based on code.
     *
     * @param applicationCode of application to retrieve
     * @return application by code
     */
    @Override
    public GenericResponse<Application> findApplicationByCode(String applicationCode) {
        // The code is only used for the lookup. Unlike organizations, it is not part of the
        // permission instance.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.findApplicationByCode(applicationCode);
    }

    /**
     * Retrieves all applications from system.
     *
     * @return list of all applications
     */
    @Override
    public GenericResponse<List<Application>> findApplications() {
        // Listing is all or nothing: a caller with READ or ADMIN gets every application, with no
        // filtering per application.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.findApplications();
    }

    /**
     * Deletes an existing application based on code.
     *
     * @param applicationCode of application to delete
     */
    @Override
    public GenericResponse<Void> deleteApplication(String applicationCode) {
        // Deletion is by code, not by id, and needs the same instance-less ADMIN as create and
        // update.
        if (!permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationServiceInternal.deleteApplication(applicationCode);
    }

    /**
     * Validates that application code is unique in system.
     *
     * @param code to validate
     * @return is unique
     */
    @Override
    public GenericResponse<Boolean> isApplicationCodeUnique(String code) {
        // No permission check: any caller can learn whether an application code is taken.
        return applicationServiceInternal.isApplicationCodeUnique(code);
    }


}
