/*
 * Client-side data service for the user admin list: it sends find, create, update, delete and
 * validation calls to the user RPC service, and loads organizations and roles into the shared
 * UserData. Users coming back from findAll and from saves are wrapped as UserRowData and pushed
 * into the inherited dataProvider; the wrapping flags the row whose username matches the session
 * user. Updates send the removed organization codes that setRemovedOrganizationCodeSet stored in
 * UserData, so that setter must run before saveData for an existing user. Every failure callback
 * logs, shows an error dialog and passes the exception to GWT's uncaught handler when one is set.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTService;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTService;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Async service for the CRUD operations of the user.
 */
public class UserDataService extends DataService<User, UserRowData>implements UserValidationService {

    private static final Logger logger = Logger.getLogger(UserDataService.class.getName());

    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * The RPC proxies are made through GWT deferred binding; each service's async interface is
     * obtained by casting the result of GWT.create on its synchronous interface.
     */
    private UserGWTServiceAsync userService = (UserGWTServiceAsync) GWT.create(UserGWTService.class);
    private OrganizationGWTServiceAsync organizationService =
            (OrganizationGWTServiceAsync) GWT.create(OrganizationGWTService.class);
    private RolePermissionGWTServiceAsync roleService =
            (RolePermissionGWTServiceAsync) GWT.create(RolePermissionGWTService.class);

    /**
     * Shared state that receives the organization and role lists and holds the removed
     * organization codes sent with updateUser.
     */
    private UserData userData;

    /**
     * Used only to decide which row belongs to the logged-in user.
     */
    private SessionUserData sessionUserData;

    /**
     * Constructs this service.
     *
     * @param userData
     *            Shared data for users
     * @param sessionUserData
     *            Shared data for the current session user
     */
    public UserDataService(UserData userData, SessionUserData sessionUserData) {
        this.userData = userData;
        this.sessionUserData = sessionUserData;
    }

    @Override
    public void loadData() {
        userService.findAll(new AsyncCallback<GenericResponse<List<User>>>() {
            @Override
            public void onSuccess(GenericResponse<List<User>> response) {
                // A non-OK response shows the error dialog but does not return, so the list is
                // still filled from the response entity.
                if (!response.isOk()) {
                    displayServerErrorDialog(MESSAGES.errorLoadingUsers(), response);
                }
                // A null entity gives an empty list, because convertUserListToRowData skips null
                // input.
                dataProvider.setListData(convertUserListToRowData(response.getEntity()));
            }

            public void onFailure(Throwable caught) {
                logger.finer("UserDataService load users failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingUsers(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
                // After a failed call the grid is reset to an empty list by passing null to the
                // converter.
                dataProvider.setListData(convertUserListToRowData(null));
            }
        });
    }

    @Override
    protected void saveData(final User user, final UserRowData rowData) {
        // A null row means the dialog is adding a user; a non-null row is the existing grid row
        // being edited.
        if (rowData == null) {
            // Saving new user
            userService.createUser(user, new AsyncCallback<GenericResponse<User>>() {
                @Override
                public void onSuccess(GenericResponse<User> response) {
                    if (response.isOk()) {
                        // The row is built from the user the server returned, not from the one
                        // that was sent, and null is passed as the old row because no existing row
                        // is involved.
                        updateDataProviderOnSave(null, getUserRowData(response.getEntity()));
                    }
                    else {
                        displayServerErrorDialog(MESSAGES.errorCreatingUser(), response);
                    }
                }

                public void onFailure(Throwable caught) {
                    logger.finer("UserDataService create user failure: " + caught.getMessage());
                    displayServerErrorDialogMessage(MESSAGES.errorCreatingUser(), caught.getMessage());
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
        }
        else {
            // Saving existing user
            userService.updateUser(user, userData.getRemovedOrganizationCodeSet(),
                    new AsyncCallback<GenericResponse<User>>() {
                        @Override
                        public void onSuccess(GenericResponse<User> response) {
                            if (response.isOk()) {
                                // The edited row and a fresh row built from the server's copy are
                                // both handed over, so the current-user flag is computed again.
                                updateDataProviderOnSave(rowData, getUserRowData(response.getEntity()));
                            }
                            else {
                                displayServerErrorDialog(MESSAGES.errorUpdatingUser(), response);
                            }
                        }

                        public void onFailure(Throwable caught) {
                            logger.finer("UserDataService update user failure: " + caught.getMessage());
                            displayServerErrorDialogMessage(MESSAGES.errorUpdatingUser(), caught.getMessage());
                            if (GWT.getUncaughtExceptionHandler() != null) {
                                GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                            }
                        }
                    });
        }
    }

    @Override
    protected void deleteData(final UserRowData rowData) {
        // The server call takes both the id and the username of the row's user.
        userService.deleteUser(rowData.getSubject().getId(), rowData.getSubject().getUsername(),
                new AsyncCallback<GenericResponse<Void>>() {
                    @Override
                    public void onSuccess(GenericResponse<Void> response) {
                        if (response.isOk()) {
                            // The row leaves the grid only after the server reports success; on
                            // error it stays.
                            dataProvider.removeData(rowData);
                        }
                        else {
                            displayServerErrorDialog(MESSAGES.errorDeletingUser(), response);
                        }
                    }

                    public void onFailure(Throwable caught) {
                        logger.finer("UserDataService delete user failure: " + caught.getMessage());
                        displayServerErrorDialogMessage(MESSAGES.errorDeletingUser(), caught.getMessage());
                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                        }
                    }
                });
    }

    /**
     * Converts a list of {@linkplain User} objects to a list of {@linkplain UserRowData} objects.
     *
     * @param userList
     *            The user list
     * @return A list containing {@linkplain UserRowData} objects.
     */
    protected List<UserRowData> convertUserListToRowData(Collection<User> userList) {
        // Always returns a new list and never null; null or empty input gives an empty list.
        List<UserRowData> rowDataList = new ArrayList<UserRowData>();
        if (userList != null) {
            for (User user : userList) {
                rowDataList.add(getUserRowData(user));
            }
        }
        return rowDataList;
    }

    private UserRowData getUserRowData(User user) {
        // The current-user check ignores case, e.g. session user "Admin" and user "admin" give
        // true, which hides that row's edit and delete links.
        return new UserRowData(user, sessionUserData.getUsername().equalsIgnoreCase(user.getUsername()));
    }

    @Override
    public void validateUsername(Long existingUserId, String username, final ServerValidationCallback callback) {
        userService.isUsernameValid(existingUserId, username, new AsyncCallback<GenericResponse<Boolean>>() {
            @Override
            public void onSuccess(GenericResponse<Boolean> response) {
                // Validity comes from response.isOk(), not from the Boolean entity, and the
                // server's messages are passed through to the form.
                callback.onServerValidation(response.isOk(), response.getMessages());
            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure the callback is not invoked; the error is only reported through the
                // dialog and the handler.
                logger.finer("UserDataService validate username failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorValidatingUsername(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    @Override
    public void validateEmail(String email, final ServerValidationCallback callback) {
        userService.isEmailValid(email, new AsyncCallback<GenericResponse<Boolean>>() {
            @Override
            public void onSuccess(GenericResponse<Boolean> response) {
                // Same rule as username validation: validity is response.isOk(), and the messages
                // come from the server response.
                callback.onServerValidation(response.isOk(), response.getMessages());
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.finer("UserDataService validate email failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorValidatingEmail(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Loads organizations.
     */
    public void loadOrganizations() {
        organizationService.findAllOrganizations(new AsyncCallback<GenericResponse<List<Organization>>>() {
            @Override
            public void onSuccess(GenericResponse<List<Organization>> response) {
                if (response.isOk()) {
                    // On success the shared UserData takes the server list as it is.
                    userData.setOrganizationList(response.getEntity());
                }
                else {
                    displayServerErrorDialog(MESSAGES.errorLoadingOrganizations(), response);
                    // A server error still leaves an empty list in UserData; after a transport
                    // failure nothing is set.
                    userData.setOrganizationList(new ArrayList<Organization>());
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("UserDataService load organizations failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingOrganizations(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Loads roles.
     */
    public void loadRoles() {
        roleService.findRoles(new AsyncCallback<GenericResponse<List<Role>>>() {
            @Override
            public void onSuccess(GenericResponse<List<Role>> response) {
                if (response.isOk()) {
                    // On success the shared UserData takes the server role list as it is.
                    userData.setRoleList(response.getEntity());
                }
                else {
                    displayServerErrorDialog(MESSAGES.errorLoadingRoles(), response);
                    // A server error still leaves an empty role list in UserData; after a
                    // transport failure nothing is set.
                    userData.setRoleList(new ArrayList<Role>());
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("UserDataService load roles failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingRoles(), caught.getMessage());
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    @Override
    protected Object getDataGWTServiceAsync() {
        // Hands the user RPC proxy to the base class as an untyped Object.
        return userService;
    }

    /**
     * Sets the removed organization codes.
     *
     * @param removedOrganizationCodeSet
     *            The removed organization codes
     */
    public void setRemovedOrganizationCodeSet(final Set<String> removedOrganizationCodeSet) {
        // Written into the shared UserData, which saveData reads when it calls updateUser for an
        // existing user.
        userData.setRemovedOrganizationCodeSet(removedOrganizationCodeSet);
    }
}
