/*
 * Drives the signed-in user's own profile editor: it always loads the session user's record,
 * builds the center panel, and serves as both the button handler and the server-side validator for
 * the form. Edit rights come from the session user's profile-admin permission. Loading stores the
 * fetched user and pushes it into the panel when one exists. Saving sends the form's values with
 * memberships stripped, then reloads the user and, when the locale changed, sends the browser to
 * the admin page. Server errors on any call open an error dialog and are passed to the
 * uncaught-exception handler when one is set.
 */
package com.landetia.platform.webui.admin.ui.user.client.user;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTService;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService;
import com.landetia.wx.common.client.messages.Messages;
import com.landetia.wx.common.client.messages.StatusMessages;
import com.landetia.wx.common.client.util.JsUtils;
import com.landetia.wx.common.client.util.StringUtils;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

public class UserEditPanelController extends EditPanelController implements UserValidationService {
    private static final Logger logger = Logger.getLogger(UserEditPanelController.class.getName());
    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    protected static final StatusMessages STATUS_MESSAGES = GWT.create(StatusMessages.class);
    protected static final String LOCATION_QUERY_PARAM_KEY = "location";
    protected static final String ADMIN_LOCATION_QUERY_PARAM_VALUE = "admin";
    private UserGWTServiceAsync userService = GWT.create(UserGWTService.class);
    protected UserCenterPanel userCenterPanel;
    protected SessionUserData sessionUserData;
    // current edited user
    protected User user = new User();
    private boolean gwtPlaces;


    public UserEditPanelController(TabController tabController, TabSelection tabSelection,
            SessionUserData sessionUserData) {
        this(tabController, tabSelection, sessionUserData, false);
    }

    public UserEditPanelController(TabController tabController, TabSelection tabSelection,
            SessionUserData sessionUserData, boolean gwtPlaces) {
        // Edit mode (form enabled, buttons and reset-password button shown) depends only on the
        // session user having profile-admin permission.
        super(tabController, tabSelection, PermissionUtils.hasProfileAdminPermission(sessionUserData));
        this.sessionUserData = sessionUserData;
        this.gwtPlaces = gwtPlaces;
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.user();
    }

    @Override
    public Widget getEditCenterWidget() {
        // The panel is created only here, so loadUser updates the form only after the center
        // widget has been requested; before that, a loaded user is just stored.
        userCenterPanel = new UserCenterPanel(this, this.allowEdit, this.gwtPlaces);
        return userCenterPanel;
    }

    @Override
    public FlowPanel getFormPanel() {
        return null;
    }

    @Override
    public int getButtonPanelLeftMargin() {
        return 192;
    }

    @Override
    public void loadData() {
        // Always uses the session user's username, so this editor never loads another account.
        loadUser(sessionUserData.getUsername());
    }

    @Override
    public boolean onButtonOneClicked() {
        // Nothing is saved when the form is unchanged or a field is invalid; true is returned
        // either way.
        if (validateInputForms()) {
            saveUser(userCenterPanel.getUserFormInput().getValue(user));
        }

        return true;
    }
    @Override
    public boolean onButtonTwoClicked() {
        // Acts as reset: it refills the form from the last loaded user and clears the modified
        // flags, which discards unsaved edits.
        userCenterPanel.setData(getUser());
        return true;
    }

    public void loadUser(String username) {
        userService.findUserByUsername(username, new AsyncCallback<GenericResponse<User>>() {
            @Override
            public void onSuccess(GenericResponse<User> response) {
                if (response.isOk()) {
                    // Stored before the panel is updated, so a later reset or save works on this
                    // user.
                    setUser(response.getEntity());
                    if (userCenterPanel != null) {
                        userCenterPanel.setData(user);
                        onValidate(false);
                    }
                } else {
                    DataService.displayServerErrorDialog(MESSAGES.errorLoadingUser(), response);
                }
            }
            @Override
            public void onFailure(Throwable caught) {
                logger.finer("UserService read user failure: " + caught.getMessage());
                DataService.displayServerErrorDialogMessage(MESSAGES.errorLoadingUser(), new String[] {caught.getMessage()});
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }
    
    public void saveUser(final User updatedUser) {
        // Memberships are cleared before the update is sent, and an empty set of removed
        // organization codes is passed, so a profile save only carries the user's own fields.
        updatedUser.setOrganizationMemberships(new ArrayList<>());
        userService.updateUser(updatedUser, new HashSet<String>(), new AsyncCallback<GenericResponse<User>>() {
            @Override
            public void onSuccess(GenericResponse<User> response) {
                if (response.isOk()) {
                    // Read before the reload, because the reload's setData clears the form's
                    // modified flags.
                    boolean localeModified = userCenterPanel.getUserFormInput().isLocaleModified();
                    // The saved user is read back, so the memberships left out of the request are
                    // kept in the current user and shown in the form again.
                    loadUser(sessionUserData.getUsername());
                    if (localeModified) {
                        // Sends the browser to the admin URL built by getReloadAdminPageUrl.
                        Window.Location.assign(getReloadAdminPageUrl(Window.Location.getHref()));
                    }
                    Messages.getInstance().triggerActionMessage(STATUS_MESSAGES.saveSucceed(), true);
                } else {
                    DataService.displayServerErrorDialog(MESSAGES.errorUpdatingUser(), response);
                }
            }
            @Override
            public void onFailure(Throwable caught) {
                logger.finer("UserService save user failure: " + caught.getMessage());
                DataService.displayServerErrorDialogMessage(MESSAGES.errorUpdatingUser(), new String[] {caught.getMessage()});
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Removes every location=<value> pair found in the page's query string, then appends
     * location=admin; e.g. with ?location=user, "location=user" is stripped and "location=admin"
     * is added. The values come from Window.Location, not from currentUrl, so both must describe
     * the same page.
     */
    protected String getReloadAdminPageUrl(String currentUrl) {
        List<String> locationValues = getQueryParameters(LOCATION_QUERY_PARAM_KEY);
        String strippedUrl = currentUrl;
        // The parameter map gives null for an absent key, and then the URL is only appended to.
        if (locationValues != null) {
            for (String locationValue : locationValues) {
                strippedUrl = StringUtils.removeQueryParamFromUrl(strippedUrl, LOCATION_QUERY_PARAM_KEY + "=" + locationValue);
            }
        }
        return JsUtils.appendQueryParametersToUrl(strippedUrl, LOCATION_QUERY_PARAM_KEY + "=" + ADMIN_LOCATION_QUERY_PARAM_VALUE);
    }

    protected List<String> getQueryParameters(String key) {
        return Window.Location.getParameterMap().get(key);
    }
    
    public void validateEmail(String email, final ServerValidationCallback callback) {
        userService.isEmailValid(email, new AsyncCallback<GenericResponse<Boolean>>() {
            @Override
            public void onSuccess(GenericResponse<Boolean> result) {
                // Validity is the response's ok flag, and its messages are passed on for display.
                callback.onServerValidation(result.isOk(), result.getMessages());
            }
            @Override
            public void onFailure(Throwable caught) {
                logger.finer("UserDataService validate email failure: " + caught.getMessage());
                DataService.displayServerErrorDialogMessage(MESSAGES.errorValidatingEmail(),
                        new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    // The username is not checked on the server; it is always reported as valid
    @Override
    public void validateUsername(Long existingUserId, String username, final ServerValidationCallback callback) {
        callback.onServerValidation(true, Collections.<String>emptyList());
    }

    /**
     * Returns true when the user form has been modified and its input is valid.
     */
    public boolean validateInputForms() {
        // When the form is unmodified, isValid is not called because && stops at the first false.
        return userCenterPanel.getUserFormInput().isModified() && userCenterPanel.getUserFormInput().isValid();
    }

    public void setUser(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }
}
