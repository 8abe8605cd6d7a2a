/*
 * Declares the server-side GWT RPC contract for organizations, with each result wrapped in a
 * GenericResponse. OrganizationGWTServiceAsync mirrors it for the client.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, where the servlet must be mapped.
 */
@RemoteServiceRelativePath("admin/organizationService")
public interface OrganizationGWTService extends RemoteService {
    
    GenericResponse<List<Organization>> findAllOrganizations();

    GenericResponse<Organization> createOrganization(Organization organization);
    
    GenericResponse<Organization> updateOrganization(Organization organization);
    
    /**
     * Deletion goes by numeric id, while the uniqueness check takes the organization code.
     */
    GenericResponse<Void> deleteOrganization(Long organizationId);

    GenericResponse<Boolean> isOrganizationCodeUnique(String organizationCode);
}
