/*
 * Client-side data service for the admin list of users that each pair an identity with a user
 * account, matched where the user's username equals the identity's email. Loading chains two
 * calls: identities first, then users, and the two lists are joined into rows. Saving writes the
 * identity first and the user second, and a new identity is deleted again if its user cannot be
 * created. Deleting removes the identity, then the user, and drops the row only after both
 * succeed. It also answers username, password and email validation for the edit forms, and fills
 * the shared UserData with organizations and roles, from which user updates read the removed
 * organization codes.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTService;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTService;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTService;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.users.UserData;
import com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class IdentityUserDataService
      extends DataService<IdentityUser, IdentityUserRowData>
      implements IdentityValidationService, UserValidationService {

   /**
    * Logger
    */
   private static final Logger logger = Logger.getLogger(IdentityUserDataService.class.getName());

   /**
    * Admin identity messages
    */
   protected static final AdminIdentityMessages IDENTITY_MESSAGES = GWT.create(AdminIdentityMessages.class);

   /**
    * Admin user messages
    */
   protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

   /**
    * Identity data service
    */
   private IdentityGWTServiceAsync identityService = GWT.create(IdentityGWTService.class);

   /**
    * User data service
    */
   private UserGWTServiceAsync userService = GWT.create(UserGWTService.class);

   /**
    * Organization data service
    */
   private OrganizationGWTServiceAsync organizationService = GWT.create(OrganizationGWTService.class);

   /**
    * Role data service
    */
   private RolePermissionGWTServiceAsync roleService = GWT.create(RolePermissionGWTService.class);

   /**
    * User data: organization and roles
    */
   private UserData userData;

   /**
    * Session user data
    */
   private SessionUserData sessionUserData;

   /**
    * Default constructor.
    *
    * @param userData User data
    * @param sessionUserData Session user data
    */
   public IdentityUserDataService(UserData userData, SessionUserData sessionUserData) {
      // The UserData instance is kept by reference and shared: loadOrganizations, loadRoles and
      // setRemovedOrganizationCodeSet write into it, and updateUser reads from it.
      this.userData = userData;
      this.sessionUserData = sessionUserData;
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService#loadData()
    */
   @Override
   public void loadData() {
      // Users are only requested after an ok identity response, because rows need both lists.
      identityService.findAll(new AsyncCallback<GenericResponse<Collection<Identity>>>(){

         public void onSuccess(GenericResponse<Collection<Identity>> response) {
            if (!response.isOk()) {
               displayServerErrorDialog(IDENTITY_MESSAGES.errorLoadingIdentities(), response);
               // Passing null makes the converter return an empty list, so the grid is set to no
               // rows instead of keeping old ones.
               dataProvider.setListData(convertIdentityUserListToRowData(null, null));
            } else {
               loadUserData(response.getEntity());
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService load identities failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorLoadingIdentities(), caught.getMessage());
            // The uncaught exception handler may be unset, so it is checked before forwarding the
            // error.
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
            // Same empty-list reset as the non-ok branch, so a failed load always ends with an
            // empty grid.
            dataProvider.setListData(convertIdentityUserListToRowData(null, null));
         }
      });
   }

   /**
    * Loads user data with identities.
    *
    * @param identities Identities
    */
   private void loadUserData(final Collection<Identity> identities) {
      userService.findAll(new AsyncCallback<GenericResponse<List<User>>>(){
         public void onSuccess(GenericResponse<List<User>> response) {
            // A non-ok response only shows the dialog; the list is still built below from whatever
            // entity the response carries, and a null entity gives no rows.
            if (!response.isOk()) {
               displayServerErrorDialog(MESSAGES.errorLoadingUsers(), response);
            }
            dataProvider.setListData(convertIdentityUserListToRowData(identities, response.getEntity()));
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService load users failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorLoadingUsers(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
            // With a null user list the join yields nothing, so identities loaded earlier are not
            // shown on their own.
            dataProvider.setListData(convertIdentityUserListToRowData(identities, null));
         }
      });
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService#saveData(com.landetia.wx.common.resource.BaseResource,
    * com.landetia.platform.webui.admin.ui.common.client.listpanel.DataRowData)
    */
   @Override
   protected void saveData(final IdentityUser identityUser, final IdentityUserRowData rowData) {
      // A null row means a new record; a non-null row is the existing row being edited.
      if (rowData == null) {
         // The identity is created first, and the user only after the identity call reports ok.
         identityService.createIdentity(identityUser.getIdentity(), new AsyncCallback<GenericResponse<Void>>() {
            public void onSuccess(GenericResponse<Void> response) {
               if (response.isOk()) {
                  createUser(identityUser);
               } else {
                  displayServerErrorDialog(IDENTITY_MESSAGES.errorCreatingIdentity(), response);
               }
            }

            public void onFailure(Throwable caught) {
               logger.finer("IdentityUserDataService create identity failure: " + caught.getMessage()); //$NON-NLS-1$
               displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorCreatingIdentity(), caught.getMessage());
               if (GWT.getUncaughtExceptionHandler() != null) {
                  GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
               }
            }
         });
      } else {
         // Same order as creation: the user is updated only after the identity update reports ok.
         identityService.updateIdentity(identityUser.getIdentity(), new AsyncCallback<GenericResponse<Void>>() {
            public void onSuccess(GenericResponse<Void> response) {
               if (response.isOk()) {
                  updateUser(identityUser, rowData);
               } else {
                  displayServerErrorDialog(IDENTITY_MESSAGES.errorUpdatingIdentity(), response);
               }
            }

            public void onFailure(Throwable caught) {
               logger.finer("IdentityUserDataService update identity failure: " + caught.getMessage()); //$NON-NLS-1$
               displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorUpdatingIdentity(), caught.getMessage());
               if (GWT.getUncaughtExceptionHandler() != null) {
                  GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
               }
            }
         });
      }
   }

   /**
    * Creates a new user.
    *
    * @param identityUser Identity user
    */
   private void createUser(final IdentityUser identityUser) {
      userService.createUser(identityUser.getUser(), new AsyncCallback<GenericResponse<User>>() {
         public void onSuccess(GenericResponse<User> response) {
            if (response.isOk()) {
               // The null first argument is the previous row, as with a new record, and the new
               // row is built from the user the server returned.
               updateDataProviderOnSave(null, getUserRowData(identityUser.getIdentity(), response.getEntity()));
            } else {
               displayServerErrorDialog(MESSAGES.errorCreatingUser(), response);
               // Rolls back the identity created just before, so the identity service does not
               // keep an identity without a matching user.
               deleteIdentity(identityUser.getIdentity());
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService create user failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorCreatingUser(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
            // Same rollback as the non-ok branch, for a transport failure of the user call.
            deleteIdentity(identityUser.getIdentity());
         }
      });
   }

   /**
    * Updates an existing user
    *
    * @param identityUser Identity user
    * @param rowData Row data
    */
   private void updateUser(final IdentityUser identityUser, final IdentityUserRowData rowData) {
      // The removed organization codes come from the shared UserData, so
      // setRemovedOrganizationCodeSet must have run before this call for the update to carry them.
      userService.updateUser(identityUser.getUser(), userData.getRemovedOrganizationCodeSet(),
            new AsyncCallback<GenericResponse<User>>() {
         public void onSuccess(GenericResponse<User> response) {
            if (response.isOk()) {
               updateDataProviderOnSave(rowData, getUserRowData(identityUser.getIdentity(), response.getEntity()));
            } else {
               // The identity update that already succeeded stays in place; the user failure only
               // shows a dialog and leaves the row unchanged.
               displayServerErrorDialog(MESSAGES.errorUpdatingUser(), response);
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService update user failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorUpdatingUser(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService#deleteData(com.landetia.platform.webui.admin.ui.common.client.listpanel.DataRowData)
    */
   @Override
   protected void deleteData(final IdentityUserRowData rowData) {
      // The identity is found by the email of the row's identity; the user is deleted only after
      // this succeeds.
      identityService.deleteIdentity(rowData.getSubject().getIdentity().getEmail(), new AsyncCallback<GenericResponse<Void>>() {
         public void onSuccess(GenericResponse<Void> response) {
            if (response.isOk()) {
               deleteUser(rowData);
            } else {
               displayServerErrorDialog(IDENTITY_MESSAGES.errorDeletingIdentity(), response);
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService delete identity failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorDeletingIdentity(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * Deletes user.
    *
    * @param rowData Row data
    */
   private void deleteUser(final IdentityUserRowData rowData) {
      // The user is deleted by both its id and its username, taken from the row's user.
      userService.deleteUser(rowData.getSubject().getUser().getId(), rowData.getSubject().getUser().getUsername(),
            new AsyncCallback<GenericResponse<Void>>() {
         public void onSuccess(GenericResponse<Void> response) {
            if (response.isOk()) {
               // The row leaves the grid only here, after both the identity and the user deletions
               // report ok.
               dataProvider.removeData(rowData);
            } else {
               displayServerErrorDialog(MESSAGES.errorDeletingUser(), response);
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService delete user failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorDeletingUser(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * Deletes identity.
    *
    * @param identity Identity
    */
   private void deleteIdentity(Identity identity) {
      // Used only as the rollback in createUser, so no grid row is touched: the row was never
      // added.
      identityService.deleteIdentity(identity.getEmail(), new AsyncCallback<GenericResponse<Void>>() {
         public void onSuccess(GenericResponse<Void> response) {
            if (!response.isOk()) {
               displayServerErrorDialog(IDENTITY_MESSAGES.errorDeletingIdentity(), response);
            }
         }

         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService delete identity failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorDeletingIdentity(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * Converts identity user list to identity row data list.
    * This should contain same identities that exist also in user list.
    *
    * @param identities Identity common resource list
    * @param userList User common resource list
    * @return Identity user row data list
    */
   private List<IdentityUserRowData> convertIdentityUserListToRowData(Collection<Identity> identities,
         List<User> userList) {
      List<IdentityUserRowData> rowDataList = new ArrayList<>();
      // If either list is null the result is empty, which the load error paths use to clear the
      // grid.
      if (identities != null && userList != null) {
         // Users are indexed by username so each identity can be matched by its email; when two
         // users share a username, the one later in the list wins.
         Map<String, User> usernameMap = new HashMap<>();
         for (User user : userList) {
            usernameMap.put(user.getUsername(), user);
         }
         // Rows follow the iteration order of the identity collection. For example, identities a@x
         // and b@x with users a@x and c@x give one row, for a@x.
         for (Identity identity : identities) {
            User user = usernameMap.get(identity.getEmail());
            // Identities without a matching user are not shown
            if (user != null) {
               rowDataList.add(getUserRowData(identity, usernameMap.get(identity.getEmail())));
            }
         }
      }
      return rowDataList;
   }

   /**
    * Gets user row data object for given user object.
    *
    * @param identity Identity
    * @param user User
    * @return User row data
    */
   private IdentityUserRowData getUserRowData(Identity identity, User user) {
      // The flag is true when this row's user is the session user, found by comparing usernames;
      // the session username must not be null, because equals is called on it.
      return new IdentityUserRowData(new IdentityUser(identity, user),
            sessionUserData.getUsername().equals(user.getUsername()));
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService#validateUsername(java.lang.String,
    *      com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
    */
   public void validateUsername(String username, final ServerValidationCallback callback) {
      // The username is the identity email, so uniqueness is checked against the identity service;
      // the callback gets response.isOk(), not the Boolean entity.
      identityService.isEmailUnique(username, new AsyncCallback<GenericResponse<Boolean>>() {
         public void onSuccess(GenericResponse<Boolean> response) {
            callback.onServerValidation(response.isOk(), response.getMessages());
         }

         // On failure the callback is never called; only the log, the dialog and the exception
         // handler run.
         public void onFailure(Throwable caught) {
            logger.warning("IdentityUserDataService validate username failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorValidatingUsername(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService#validatePassword(com.landetia.platform.auth.identity.api.resource.Identity,
    *      java.lang.String, java.lang.String,
    *      com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
    */
   public void validatePassword(Identity identity, String password, String confirmPassword,
         final ServerValidationCallback callback) {
      // Both the password and its confirmation go to the server, which decides validity against
      // the given identity.
      identityService.validatePassword(identity, password, confirmPassword,
            new AsyncCallback<GenericResponse<Void>>() {
               public void onSuccess(GenericResponse<Void> response) {
                  callback.onServerValidation(response.isOk(), response.getMessages());
               }
      
               public void onFailure(Throwable caught) {
                  logger.warning("IdentityUserDataService validate password failure: " + caught.getMessage()); //$NON-NLS-1$
                  displayServerErrorDialogMessage(IDENTITY_MESSAGES.errorValidatingPassword(), caught.getMessage());
                  if (GWT.getUncaughtExceptionHandler() != null) {
                     GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                  }
               }
            });
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService#validateUsername(java.lang.Long,
    * java.lang.String, com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
    */
   @Override
   public void validateUsername(Long existingUserId, String username, ServerValidationCallback callback) {
      // Username is the identity email, so no separate check is done here
      callback.onServerValidation(true, Collections.<String>emptyList());
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService#validateEmail(java.lang.String,
    * com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
    */
   @Override
   public void validateEmail(String email, final ServerValidationCallback callback) {
      // Email validity is checked by the user service; the result is again taken from
      // response.isOk().
      userService.isEmailValid(email, new AsyncCallback<GenericResponse<Boolean>>() {
         public void onSuccess(GenericResponse<Boolean> response) {
            callback.onServerValidation(response.isOk(), response.getMessages());
         }

         public void onFailure(Throwable caught) {
            logger.finer("UserDataService validate email failure: " + caught.getMessage()); //$NON-NLS-1$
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
      // Fills the shared UserData with organizations for the edit forms.
      organizationService.findAllOrganizations(new AsyncCallback<GenericResponse<List<Organization>>>() {
         public void onSuccess(GenericResponse<List<Organization>> response) {
            if (response.isOk()) {
               userData.setOrganizationList(response.getEntity());
            } else {
               displayServerErrorDialog(MESSAGES.errorLoadingOrganizations(), response);
               // A non-ok response leaves an empty organization list rather than an unset one.
               userData.setOrganizationList(new ArrayList<Organization>());
            }
         }

         // On transport failure the organization list in UserData is left as it was.
         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService load organizations failure: " + caught.getMessage()); //$NON-NLS-1$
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
      // Fills the shared UserData with roles, with the same empty-list fallback for a non-ok
      // response.
      roleService.findRoles(new AsyncCallback<GenericResponse<List<Role>>>() {
         public void onSuccess(GenericResponse<List<Role>> response) {
            if (response.isOk()) {
               userData.setRoleList(response.getEntity());
            } else {
               displayServerErrorDialog(MESSAGES.errorLoadingRoles(), response);
               userData.setRoleList(new ArrayList<Role>());
            }
         }

         // On transport failure the role list in UserData is left as it was.
         public void onFailure(Throwable caught) {
            logger.finer("IdentityUserDataService load roles failure: " + caught.getMessage()); //$NON-NLS-1$
            displayServerErrorDialogMessage(MESSAGES.errorLoadingRoles(), caught.getMessage());
            if (GWT.getUncaughtExceptionHandler() != null) {
               GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
         }
      });
   }

   /**
    * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService#getDataGWTServiceAsync()
    */
   @Override
   protected Object getDataGWTServiceAsync() {
      // The user service, not the identity service, is handed out as this list's data service
      // object.
      return userService;
   }

   /**
    * Sets removed organization code set to user data.
    *
    * @param removedOrganizationCodeSet Removed organization code set
    */
   public void setRemovedOrganizationCodeSet(Set<String> removedOrganizationCodeSet) {
      // Stored in the shared UserData, where the next updateUser call reads it.
      userData.setRemovedOrganizationCodeSet(removedOrganizationCodeSet);
   }
}
