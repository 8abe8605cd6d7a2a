package com.landetia.platform.auth.security.principal;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.util.client.SecurityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is designed to turn into the user's principal for authenticated or applied anonymous
 * subjects.
 *
 */
public class SessionUserDataPrincipal implements Serializable {

    /**
     * Fixed serial version so sessions stored with this class keep deserializing after compatible
     * changes.
     */
    private static final long serialVersionUID = -2366411435956967174L;

    /**
     * User is allowed to read his own identity.
     */
    public static final String IDENTITY_READ_PERMISSION = SecurityUtil.buildPermission(new Object[] { GenericPermission.IDENTITY, GenericPermission.READ, "U_" });

    public static final String USER_ROLE = "USER";

    public static final String DEFAULT_VIEW_CONTEXT = "default";

    private final SessionUserData sessionUserData;
    /**
     * Null until assignAuthorizations receives a non-empty list; the getters and preference
     * methods must handle that.
     */
    private AuthorizationData currentAuthzData;
    /**
     * Stays empty until assignAuthorizations gets a non-empty list, so setCurrentViewContext
     * returns false for any other organization or view context before then.
     */
    private ArrayList<AuthorizationData> authorizations = new ArrayList<>();
    private String realmIssuer = null;
    /**
     * Starts true so a new principal is treated as changed; setCurrentViewContext sets it again
     * after every applied switch.
     */
    private boolean dirty = true;

    public SessionUserDataPrincipal() {
        this.sessionUserData = new SessionUserData();
    }

    public SessionUserDataPrincipal(String username, long loginTime, String sessionId, String hostName) {
        this.sessionUserData = new SessionUserData(username, loginTime, sessionId, hostName);
    }

    public SessionUserData getSessionUserData() {
        return sessionUserData;
    }

    public AuthorizationData getCurrentAuthzData() {
        return currentAuthzData;
    }

    public List<AuthorizationData> getAuthorizations() {
        return Collections.unmodifiableList(authorizations);
    }

    protected void assignCurrentAuthzData(AuthorizationData authzData, String viewContextCode) {
        this.currentAuthzData = authzData;
        updateSessionUserData(viewContextCode);
    }

    /**
     * Based on the currentAuthzData object, this method updates the applicationCode,
     * organizationCode, permissions and roles and the general preferences.
     *
     * @param viewContextCode the view context to select, or null for the default one
     */
    protected void updateSessionUserData(String viewContextCode) {
        // With authorization data, session data is copied from it; without it, the session falls
        // back to the bare USER role plus the right to read its own identity.
        if (getCurrentAuthzData() != null) {
            sessionUserData.setApplicationCode(getCurrentAuthzData().getApplicationSubscription().getApplicationCode());
            sessionUserData.setOrganizationCode(getCurrentAuthzData().getApplicationSubscription().getOrganizationCode());
            sessionUserData.setPermissions(getCurrentAuthzData().getPermissions());
            sessionUserData.setRoles(getCurrentAuthzData().getRoles());
            // The view context must be set before filtering, because the filter reads it back from
            // sessionUserData.
            sessionUserData.setViewContextCode(viewContextCode != null ? viewContextCode : getDefaultViewContextCode());
            sessionUserData.replaceAllPreferences(SessionUserDataUtils.filterForViewContext(sessionUserData.getApplicationCode(), sessionUserData.getViewContextCode(),
                    getCurrentAuthzData().getPreferences()));

        } else {
            sessionUserData.setApplicationCode(null);
            sessionUserData.setOrganizationCode(null);
            sessionUserData.replaceAllPreferences(null);
            sessionUserData.setPermissions(null);
            sessionUserData.setRoles(null);
            sessionUserData.setViewContextCode(null);
            // This relies on setRoles(null) leaving a mutable roles collection behind; otherwise
            // this add fails.
            sessionUserData.getRoles().add(USER_ROLE);
            // The username is appended to the "U_" permission, so the identity read right covers
            // only this user.
            sessionUserData.addPermission(IDENTITY_READ_PERMISSION + sessionUserData.getUsername());
        }
    }

    protected String getDefaultViewContextCode() {
        // Copied into a new list so sorting never reorders the list held by the authorization
        // data.
        List<String> availableCodes = new ArrayList<>(SessionUserDataUtils.filterViewContextBasedOnPermissions(getCurrentAuthzData()));
        // Case-insensitive sort makes the fallback choice stable, for example "Alpha" before
        // "beta" whatever the stored order.
        Collections.sort(availableCodes, String.CASE_INSENSITIVE_ORDER);
        if (!availableCodes.isEmpty()) {
            // A stored view context preference wins only if it is still among the permitted codes;
            // otherwise the first sorted code is used.
            String viewContextCode = getCurrentAuthzData().getPreferences().get(sessionUserData.getViewContextPreferenceKey());
            if (viewContextCode != null && availableCodes.contains(viewContextCode)) {
                return viewContextCode;
            }
            return availableCodes.get(0);
        }
        return DEFAULT_VIEW_CONTEXT;
    }

    /**
     * This method assigns the list of authorizations and the current authorization data.
     *
     * @param authorizations the user's authorizations
     */
    public void assignAuthorizations(List<AuthorizationData> authorizations) {
        // A null or empty list is ignored and leaves earlier authorizations and current data
        // unchanged.
        if (authorizations != null && !authorizations.isEmpty()) {
            this.authorizations = new ArrayList<>(authorizations);
            for (AuthorizationData authz : authorizations) {
                List<String> viewContextCodes = SessionUserDataUtils.filterViewContextBasedOnPermissions(authz);
                // Keyed by organization code, so two authorizations for the same organization
                // leave only the last one's codes.
                getSessionUserData().getAvailableViewContextCodes().put(authz.getApplicationSubscription().getOrganizationCode(), viewContextCodes);
            }
            AuthorizationData authzData = SessionUserDataUtils.getFromDefaultOrganization(authorizations);
            assignCurrentAuthzData(authzData, null);
        }
    }

    public void addOrUpdatePreference(String preferenceCode, String preferenceValue) {
        if (getCurrentAuthzData() != null) {
            getCurrentAuthzData().getPreferences().put(preferenceCode, preferenceValue);
        }
        sessionUserData.addOrUpdatePreference(preferenceCode, preferenceValue);
    }

    public void removePreference(String preferenceCode) {
        if (getCurrentAuthzData() != null) {
            getCurrentAuthzData().getPreferences().remove(preferenceCode);
        }
        sessionUserData.removePreference(preferenceCode);
    }

    /**
     * This method ensures that the assigned organization's code is part of the user's authorizations
     * and, if so, assigns its preferences to the current session user data.
     *
     * @param organizationCode    the code of the organization to make current.
     * @param viewContextCode     the code of the viewContext to assign
     * @return <code>true</code> if the change could be applied, <code>false</code> otherwise.
     */
    public boolean setCurrentViewContext(String organizationCode, String viewContextCode) {
        // Nothing is changed and dirty is not set when both codes already match, with null equal
        // to null.
        if (StringUtils.equals(organizationCode, sessionUserData.getOrganizationCode()) && StringUtils.equals(viewContextCode, sessionUserData.getViewContextCode())) {
            // No op.
            return true;
        }

        for (AuthorizationData authz : authorizations) {
            if (authz.getApplicationSubscription().getOrganizationCode().equals(organizationCode)) {
                // A null view context accepts any authorization for the organization and lets the
                // default be chosen.
                if (viewContextCode == null || authz.getViewContextCodes().contains(viewContextCode)) {

                    // Switching to another authorization refreshes everything; within the same one
                    // only the view context and preferences are recomputed.
                    if (!authz.equals(getCurrentAuthzData())) {
                        assignCurrentAuthzData(authz, viewContextCode);
                    } else {
                        sessionUserData.setViewContextCode(viewContextCode != null ? viewContextCode : getDefaultViewContextCode());
                        sessionUserData.replaceAllPreferences(SessionUserDataUtils.filterForViewContext(sessionUserData.getApplicationCode(), sessionUserData.getViewContextCode(),
                                getCurrentAuthzData().getPreferences()));
                    }
                    this.setDirty(true);
                    return true;
                }
            }
        }
        // Desired organization is not part of the user's grants.
        return false;
    }

    public String getRealmIssuer() {
        return realmIssuer;
    }

    public void setRealmIssuer(String realmIssuer) {
        this.realmIssuer = realmIssuer;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setNameId(String nameId) {
        sessionUserData.setNameId(nameId);
    }
}
