/*
 * Moves role data between the role list panel and the role-permission RPC service. loadData
 * fetches all roles, drops those whose code starts with two underscores unless the page flag read
 * by getShowHiddenRoles is set, and hands the rows to the data provider. saveData and deleteData
 * change one role and update the provider only after the server reports success. validateRoleCode
 * forwards the server's uniqueness answer to the one registered ServerValidationHandler, and
 * loadPermissions fills the shared RoleData permission list that the edit dialog later reads.
 * Every failure path logs at FINER, shows an error dialog and passes the exception to the GWT
 * uncaught exception handler when one is installed.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTService;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RoleDataService extends  DataService<Role, RoleRowData>
{
	private static final Logger logger = Logger.getLogger(RoleDataService.class.getName());
  private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);
  private final RolePermissionGWTServiceAsync rolePermissionService = (RolePermissionGWTServiceAsync) GWT.create(RolePermissionGWTService.class);
  /**
   * Shared with the edit dialog controller, because RoleListPanelController hands both of them the
   * same instance.
   */
  private RoleData roleData;
	/**
	 * Holds a single handler; addServerValidationHandler replaces any earlier one, and uniqueness
	 * replies are dropped while it is null.
	 */
	protected ServerValidationHandler handler;

	public RoleDataService(RoleData roleData)
	{
		this.roleData = roleData;
	}
	
  public void loadData()
  {
  	rolePermissionService.findRoles(new AsyncCallback<GenericResponse<List<Role>>>()
    {
          public void onSuccess(GenericResponse<List<Role>> result) {
          	// A failed response still falls through to refresh the grid from the response entity.
          	if(!result.isOk())
          		displayServerErrorDialog(MESSAGES.errorLoadingRoles(), result);
          	
          	dataProvider.setListData(convertRoleListToRowData(result.getEntity()));
          }

          public void onFailure(Throwable caught) {
            logger.finer("RoleDataService load roles failure: " + caught.getMessage());
        		displayServerErrorDialogMessage(MESSAGES.errorLoadingRoles(), caught.getMessage());
        		if(GWT.getUncaughtExceptionHandler() != null)
  						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            // Passing null yields an empty row list, so the grid is emptied after a transport
            // failure.
            dataProvider.setListData(convertRoleListToRowData(null));
          }
        });
  }

  /**
   * Create or update the data.
   * The relevant list panel changes will be handled by notifications sent through the DataProvider.
   * @param subject the current subject updated with the values on the edit input form,
   * this object can be sent to the server for creation/modification.
   * @param rowData contains all of the parent and child data of the selected subject, this
   * object may be updated when the subject changes since it contains the id of most of the relations.
   * If the row data is null, it is a new record.
   */
  protected void saveData(final Role subject, final RoleRowData rowData)
  {
  	// A null row means a new role, so create is called; otherwise update is called, and the
  	// existing row is passed together with the new one to updateDataProviderOnSave.
  	if(rowData == null)
  	{
  		rolePermissionService.createRole(subject, new  AsyncCallback<GenericResponse<Role>>()
      {
            public void onSuccess(GenericResponse<Role> result) {
            	// The row is rebuilt from the role returned by the server, not from the submitted
            	// subject.
            	if(result.isOk())
      					updateDataProviderOnSave(null, new RoleRowData(result.getEntity()));
      				else
      					displayServerErrorDialog(MESSAGES.errorCreatingRole(), result);
            }
  
            public void onFailure(Throwable caught) {
              logger.finer("RoleDataService create role failure: " + caught.getMessage());
            	displayServerErrorDialogMessage(MESSAGES.errorCreatingRole(), caught.getMessage());
            	if(GWT.getUncaughtExceptionHandler() != null)
    						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          });
  	}
  	else
  	{
  		rolePermissionService.updateRole(subject, new  AsyncCallback<GenericResponse<Role>>()
      {
            public void onSuccess(GenericResponse<Role> result) {
							if(result.isOk())
								updateDataProviderOnSave(rowData, new RoleRowData(result.getEntity()));
							else
								displayServerErrorDialog(MESSAGES.errorUpdatingRole(), result);
            }
  
            public void onFailure(Throwable caught) {
              logger.finer("RoleDataService update role failure: " + caught.getMessage());
            	displayServerErrorDialogMessage(MESSAGES.errorUpdatingRole(), caught.getMessage());
            	if(GWT.getUncaughtExceptionHandler() != null)
    						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          });
  	}
  }


  protected void deleteData(final RoleRowData rowData)
	{
  	// Only the role id is sent, and the row leaves the provider only after the server confirms the
  	// delete.
  	rolePermissionService.deleteRole(rowData.getSubject().getId(), new  AsyncCallback<GenericResponse<Void>>()
    {
          public void onSuccess(GenericResponse<Void> result) {
       	
      			if(result.isOk())
      			{
      				dataProvider.removeData(rowData);
      			}
      			else
      				displayServerErrorDialog(MESSAGES.errorDeletingRole(), result);
          }

          public void onFailure(Throwable caught) {
            logger.finer("RoleDataService delete role failure: " + caught.getMessage());
          	displayServerErrorDialogMessage(MESSAGES.errorDeletingRole(), caught.getMessage());
          	if(GWT.getUncaughtExceptionHandler() != null)
  						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
          }
        });
	}

  
  protected List<RoleRowData> convertRoleListToRowData(List<Role> roleList)
	{
		List<RoleRowData> rowDataList = new ArrayList<RoleRowData>();
		
		if(roleList != null)
		{
			for(Role role : roleList)
			{
				// Codes starting with two underscores are hidden unless the page flag is true. For
				// example, with the flag false a code of __x is skipped and admin is kept; with
				// the flag true both are kept.
				if(getShowHiddenRoles() || !role.getCode().startsWith("__"))
					rowDataList.add(new RoleRowData(role));
			}
		}
		
		return rowDataList;
	}
	
	public void validateRoleCode(String roleCode) 
	{
    rolePermissionService.isRoleCodeUnique(roleCode, new AsyncCallback<GenericResponse<Boolean>>()
        {
              public void onSuccess(GenericResponse<Boolean> result) {
            		// The response's ok status is passed as the validity, along with its messages
            		// and no source.
            		if(handler != null)
            			handler.onServerValidation(result.isOk(), result.getMessages(), null);
              }
    
              public void onFailure(Throwable caught) {
                logger.finer("RoleDataService validate role code failure: " + caught.getMessage());
              	displayServerErrorDialogMessage(MESSAGES.errorValidatingRoleCode(), caught.getMessage());
              	if(GWT.getUncaughtExceptionHandler() != null)
  							GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
              }
            });
	}
  
  protected Object getDataGWTServiceAsync()
  {
      return rolePermissionService;
  }
   
	/**
	 * JSNI method that returns the isRoleSysDefault property of the host page window; it is
	 * consulted for each role in convertRoleListToRowData.
	 */
	public native static boolean getShowHiddenRoles()/*-{
		return $wnd.isRoleSysDefault;
	}-*/;

	public void loadPermissions()
	{
  	rolePermissionService.findPermissions(new AsyncCallback<GenericResponse<List<Permission>>>()
    {
          public void onSuccess(GenericResponse<List<Permission>> result) {
          
            if(result.isOk())
            {
              roleData.setPermissionList(result.getEntity());
            }
      			else
      			{
      				displayServerErrorDialog(MESSAGES.errorLoadingPermissions(), result);
      				// On an error response the permission list becomes empty; on a transport
      				// failure below it is left unchanged.
      				roleData.setPermissionList(new ArrayList<Permission>());
      			}
          }

          public void onFailure(Throwable caught) {
          	 logger.finer("RoleDataService load permissions failure: " + caught.getMessage());
          	displayServerErrorDialogMessage(MESSAGES.errorLoadingPermissions(), caught.getMessage());
          	if(GWT.getUncaughtExceptionHandler() != null)
  						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
          }
        });
	}

	/**
	 * Set the handler that handles server-side validation.
	 * @param handler
	 */
	public void addServerValidationHandler(ServerValidationHandler handler)
	{
		this.handler = handler;		
	}

}
