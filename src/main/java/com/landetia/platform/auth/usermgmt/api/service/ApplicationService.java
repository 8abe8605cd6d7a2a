/*
 * Create, read, update and delete operations for applications, each returning its result wrapped
 * in a GenericResponse. Applications are read by Long id or by code, but deleted by code only.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ApplicationService {

    GenericResponse<Long> createApplication(Application application);

    GenericResponse<Void> updateApplication(Application application);

    GenericResponse<Application> findApplication(Long id);

    GenericResponse<Application> findApplicationByCode(String applicationCode);

    GenericResponse<List<Application>> findApplications();

    GenericResponse<Void> deleteApplication(String applicationCode);

    /**
     * Answers a Boolean inside the response rather than throwing, so callers can check a code
     * before creating an application with it.
     */
    GenericResponse<Boolean> isApplicationCodeUnique(String applicationCode);
}
