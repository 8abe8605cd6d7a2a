package com.landetia.platform.auth.resource;

import com.landetia.platform.auth.util.client.SecurityUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A cached view of user data kept in the session.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SessionUserData implements Serializable {

    private static final long serialVersionUID = -3926876680397331028L;

    public static final String LOCALE_KEY = "LOCALE";

    public static final String TIME_ZONE_KEY = "TIME_ZONE";

    public static final String ORGANIZATION_KEY = "ORGANIZATION";

    public static final String VIEW_CONTEXT_KEY = "VIEW_CONTEXT";

    /**
     * When the user logged in.
     */
    private Long loginTime;

    /**
     * Username of the user.
     */
    private String username;
    
    /**
     * Name id of the user.
     */
    private String nameId;

    /**
     * Not serialized to XML, so an unmarshalled copy has no session id.
     */
    @XmlTransient
    private String sessionId;

    private String hostName;

    /**
     * Code of the current application.
     */
    private String applicationCode;

    /**
     * The currently selected organization.
     */
    private String organizationCode;
    
    /**
     * The currently selected view context.
     */
    private String viewContextCode;

    /**
     * The roles assigned to this user.
     */
    private HashSet<String> roles = new HashSet<>();

    /**
     * The permissions granted to this user, stored upper-case.
     */
    private HashSet<String> permissions = new HashSet<>();

    /**
     * Available view context codes keyed by organization code.
     */
    private HashMap<String, List<String>> availableViewContextCodes = new LinkedHashMap<>();

    private HashMap<String, String> preferences = new HashMap<>();

    private boolean authenticated = false;

    /**
     * A cached copy of the XSRF protection token.
     */
    private String xsrfToken;

    /**
     * A temporarily held uploaded desktop profile.
     */
    private byte[] tempDesktopUpload;

    public SessionUserData() {
    }

    public SessionUserData(String username, long loginTime,
            String sessionId, String hostName) {

        this();
        setUsername(username);
        setLoginTime(loginTime);
        setSessionId(sessionId);
        setHostName(hostName);
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public String getUsername() {
        return username;
    }

    protected void setUsername(String username) {
        this.username = username;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getSessionId() {
        return sessionId;
    }

    protected void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
    
    public String getViewContextCode() {
        return viewContextCode;
    }

    public void setViewContextCode(String viewContextCode) {
        this.viewContextCode = viewContextCode;
    }

    
    /**
     * Returns a copy so callers cannot change the held bytes; with nothing held it returns an
     * empty array, never null.
     */
    public byte[] getTempDesktopUpload() {
        if(tempDesktopUpload != null) {
            byte[] result = new byte[tempDesktopUpload.length];
            System.arraycopy(tempDesktopUpload, 0, result, 0, tempDesktopUpload.length);
            return result;
        }
        return new byte[0];
    }

    /**
     * Stores a copy of the array; null clears the upload.
     */
    public void setTempDesktopUpload(byte[] tempDesktopUpload) {
        if(tempDesktopUpload != null) {
            this.tempDesktopUpload = new byte[tempDesktopUpload.length];
            System.arraycopy(tempDesktopUpload, 0, this.tempDesktopUpload, 0, tempDesktopUpload.length);
        } else {
            this.tempDesktopUpload = null;
        }
    }

    /**
     * Check if this session data is for the given user. Null and empty string will not match
     */
    public boolean isForUsername(String username) {
        boolean result = false;
        if (username != null && !username.isEmpty() && getUsername() != null) {
            result = getUsername().equals(username);
        }
        return result;
    }

    /**
     * Gets the time zone preference, or null if not set.
     */
    public String getTimeZone() {
        return preferences.get(SessionUserData.TIME_ZONE_KEY);
    }

    /**
     * Is the given view context code available for the current organization?
     */
    public boolean isViewContextValid(String viewContextCode) {
        if (getOrganizationCode() != null) {
            List<String> viewContexts = availableViewContextCodes.get(getOrganizationCode());
            if (viewContextCode != null && viewContexts != null && viewContexts.contains(viewContextCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set preferred view context in the session preferences.
     */
    public void setPrefViewContext(String viewContextCode) {
        this.preferences.put(this.getViewContextPreferenceKey(), viewContextCode);
    }

    /**
     * Gets the preference key of the view context for the current application and organization.
     */
    public String getViewContextPreferenceKey() {
        // Example: application "app" and organization "org" give a key from "##app", "$$org" and
        // "VIEW_CONTEXT"; a null code becomes the text "null".
        return SecurityUtil.buildPreferenceKey(AppAuthConst.APPLICATION_PREFIX + this.getApplicationCode(),
                                               AppAuthConst.ORGANIZATION_PREFIX + this.getOrganizationCode(),
                                               SessionUserData.VIEW_CONTEXT_KEY);
    }

    // ------------------------------- Roles & permissions

    public Set<String> getRoles() {
        return roles;
    }

    /**
     * Copies the given roles; null gives an empty set. getRoles returns the live set.
     */
    public void setRoles(Collection<String> roles) {
        if(roles != null) {
            this.roles = new HashSet<>(roles);
        }
        else {
            this.roles = new HashSet<>();
        }
    }

    /**
     * @return Unmodifiable set of directly granted user level permissions
     */
    public Set<String> getPermissions() {
        return Collections.unmodifiableSet(permissions);
    }

    /**
     * Case invariant add of permission.
     *
     * @param permission new permission (if already exists, nothing happens)
     */
    public void addPermission(String permission) {
        // Upper-cased with the root locale so lookups from isPermitted, which also upper-cases,
        // match whatever case was given.
        permissions.add(permission.toUpperCase(Locale.ROOT));
    }

    /**
     * Replaces the permissions; each one is stored upper-case. Null gives an empty set.
     */
    public void setPermissions(Collection<String> permissions) {
        if(permissions != null) {
            this.permissions = new HashSet<>(permissions.size());
            for (String permission : permissions) {
                addPermission(permission);
            }

        } else {
            this.permissions = new HashSet<>();
        }
    }

    /**
     * @return Key is organization code and values are list of view context codes
     */
    public Map<String, List<String>> getAvailableViewContextCodes() {
        return availableViewContextCodes;
    }

    /**
     * Checks the permission parts joined with colons, and each of its parent prefixes.
     */
    public boolean isPermitted(String... permissions) {
        StringBuilder permissionBuilder = new StringBuilder();
        for (String p : permissions) {

            if (permissionBuilder.length() > 0) {
                permissionBuilder.append(AppAuthConst.SEPARATOR);
            }
            permissionBuilder.append(p.toUpperCase(Locale.ROOT));
        }

        String permission = permissionBuilder.toString();

        if (hasRootPermission(permission)) {
            return true;
        }
        // With no parts the joined string is empty and only an empty or ":*" grant can match.
        String[] permArray = permission.split(AppAuthConst.SEPARATOR);

        // Starts from the top level and grows one part per step, so a broader grant is found
        // before a narrower one.
        StringBuilder rootPerm = new StringBuilder(permArray[0]);

        for (int i = 0; i < permArray.length; i++) {

            if(i > 0) {
                rootPerm.append(AppAuthConst.SEPARATOR);
                rootPerm.append(permArray[i]);
            }

            if (hasRootPermission(rootPerm.toString())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Whether the permission itself or its wildcard sub tree is granted.
     */
    private boolean hasRootPermission(String permission) {
        return ((this.permissions != null) && (this.permissions.contains(permission) || this.permissions
                .contains(permission + AppAuthConst.SEPARATOR + AppAuthConst.WILDCARD)));
    }

    /**
     * @param permissions Combination is interpreted as concatenated with colons,
     * with automatic case consensus
     * @return Is permitted, also with the current application appended
     */
    public boolean isPermittedForApplication(String... permissions) {

        boolean result = isPermitted(permissions);

        if (applicationCode != null) {
            // Retried with "##" and the application code as the last part, granting permissions
            // scoped to the current application.
            return (result || isPermitted(addElement(permissions, AppAuthConst.APPLICATION_PREFIX + this.getApplicationCode())));
        } else {
            return result;
        }
    }

    /**
     * @param permissions  Combination is interpreted as concatenated with colons,
     * with automatic case consensus
     * @return Is permitted, also with the selected organization appended
     */
    public boolean isPermittedForOrganization(String... permissions) {

        boolean result = isPermitted(permissions);

        if (organizationCode != null) {
            // Retried with "$$" and the organization code as the last part, granting permissions
            // scoped to the selected organization.
            return (result || isPermitted(addElement(permissions, AppAuthConst.ORGANIZATION_PREFIX + this.getOrganizationCode())));
        } else {
            return result;
        }
    }

    /**
     * Append e to String array a (returning new array with one more length)
     */
    private static String[] addElement(String[] a, String e) {
        String[] newA = new String[a.length + 1];
        System.arraycopy(a, 0, newA, 0, a.length);
        newA[newA.length - 1] = e;
        return newA;
    }

    // ------------------------------- Locale

    public String getLocale() {
        return getPreference(LOCALE_KEY);
    }

    /**
     * Get all user preferences
     */
    public Map<String, String> getPreferences() {
        return preferences;
    }

    /**
     *
     * @param preferenceCode Preference code
     * @return Value or null
     */
    public String getPreference(String preferenceCode) {
        return preferences.get(preferenceCode);
    }

    /**
     * Add user preference. If there is identical preferenceCode, it's overwritten
     */
    public void addOrUpdatePreference(String preferenceCode, String preferenceValue) {
        // Removing first does not change the result; put alone would overwrite too.
        removePreference(preferenceCode);
        preferences.put(preferenceCode, preferenceValue);
    }

    /**
     * Remove item with preferenceCode
     */
    public void removePreference(String preferenceCode) {
        if (preferences.containsKey(preferenceCode)) {
            preferences.remove(preferenceCode);
        }
    }

    /**
     * Replace all user preferences with the given ones.
     */
    public void replaceAllPreferences(Map<String, String> preferences) {
        // Clears before copying, so the map object itself is kept and references from
        // getPreferences stay valid.
        this.preferences.clear();
        // Note: null preferences => no items in map
        if (preferences != null) {
            this.preferences.putAll(preferences);
        }
    }

    // ------------------------------- Misc

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * @return Host name
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }
}
