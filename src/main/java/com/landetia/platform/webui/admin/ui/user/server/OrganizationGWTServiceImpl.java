/*
 * Thin GWT endpoint that forwards organization admin calls to OrganizationService and returns its
 * responses. Create and update return the stored organization by reading it back by id. On failure
 * they pass the status and messages through.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Organization service for gwt access.
 */
public class OrganizationGWTServiceImpl extends XsrfProtectedBaseGWTService
                                                           implements OrganizationGWTService {
    private static final long serialVersionUID = -4874343605126730725L;

    @Autowired
    private transient OrganizationService organizationService;

    @Override
    public GenericResponse<List<Organization>> findAllOrganizations() {
        return organizationService.findAllOrganizations();
    }

    @Override
    public GenericResponse<Organization> createOrganization(Organization organization) {
        GenericResponse<Long> response = organizationService.createOrganization(organization);
        if (response.isOk()) {
            // The entity from create is the new organization's id, which is used to read it back.
            return organizationService.getOrganization(response.getEntity());
        }
        // Rewrapped because the Long response type differs from the return type; status and
        // messages are kept.
        return new GenericResponse<Organization>(response.getResponseStatus(), response.getMessages());
    }

    @Override
    public GenericResponse<Organization> updateOrganization(Organization organization) {
        GenericResponse<Void> response = organizationService.updateOrganization(organization);
        if (response.isOk()) {
            // Read back by the organization's own id so the caller sees the stored state.
            return organizationService.getOrganization(organization.getId());
        }
        return new GenericResponse<Organization>(response.getResponseStatus(), response.getMessages());
    }

    @Override
    public GenericResponse<Void> deleteOrganization(Long organizationId) {
        // Passed through unchanged.
        return organizationService.deleteOrganization(organizationId);
    }

    @Override
    public GenericResponse<Boolean> isOrganizationCodeUnique(String organizationCode) {
        return organizationService.isOrganizationCodeUnique(organizationCode);
    }
}
