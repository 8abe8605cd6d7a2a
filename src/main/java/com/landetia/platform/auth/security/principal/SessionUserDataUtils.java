/*
 * Reads the SessionUserDataPrincipal out of a Shiro subject and computes the values that
 * SessionUserDataPrincipal applies to its session data: the preferences visible for one
 * application and view context, the view contexts an authorization's permissions unlock, and the
 * authorization to start from. The methods keep no state and work only on their arguments.
 */
package com.landetia.platform.auth.security.principal;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.util.client.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;

/**
 * Utility class to operate on sessionUserData objects to avoid bloating {@link SessionUserDataPrincipal} to do so.
 */
public final class SessionUserDataUtils {

    private SessionUserDataUtils() {
    }

    public static SessionUserDataPrincipal getSessionUserDataPrincipal(Subject subject) {
        PrincipalCollection principals = subject.getPrincipals();
        // Returns null when the subject has no principals or none of them is a
        // SessionUserDataPrincipal; with several of that type, Shiro's oneByType yields the first.
        return principals != null ? principals.oneByType(SessionUserDataPrincipal.class) : null;
    }

    /**
     * Yields null whenever no principal is found, so callers must check before use.
     */
    public static SessionUserData getSessionUserData(Subject subject) {
        SessionUserDataPrincipal sessionUserDataPrincipal = getSessionUserDataPrincipal(subject);
        if (sessionUserDataPrincipal != null) {
            return sessionUserDataPrincipal.getSessionUserData();
        }
        return null;
    }

    /**
     * This method will filter the preference and only keep the ones that are tied to the current view context.
     *
     * @param viewContextCode the view context whose preferences are kept
     */
    public static Map<String, String> filterForViewContext(String applicationCode, String viewContextCode, Map<String, String> preferences) {

        Map<String, String> filtered = new HashMap<>();
        // Keys are scoped by prefix: "##<app>:" ties an entry to an application and "@@<vc>:" to a
        // view context, and both can nest as "##<app>:@@<vc>:". Kept entries keep their full
        // original key. For example, with application APP and view context main,
        // "##APP:@@main:theme" and "lang" stay, while "##APP:@@other:theme", "##X:lang" and
        // "@@other:lang" are dropped.
        String appKey = "##" + applicationCode + ":";
        String vcKey = "@@" + viewContextCode + ":";

        // preferences must not be null; an empty map gives an empty result.
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            String key = entry.getKey();

            // A key scoped to another application is dropped outright; for this application the
            // view-context test runs on the rest of the key after the application prefix.
            if (key.startsWith("##")) {
                if (key.startsWith(appKey)) {
                    key = key.substring(appKey.length());
                    if (key.startsWith("@@") && !key.startsWith(vcKey)) {
                        continue;
                    }
                    filtered.put(entry.getKey(), entry.getValue());
                }
            } else {
                if (key.startsWith("@@") && !key.startsWith(vcKey)) {
                    continue;
                }
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }

    public static List<String> filterViewContextBasedOnPermissions(AuthorizationData authz) {
        String permissionBase = SecurityUtil.buildPermission(new Object[] { GenericPermission.VIEW_CONTEXT, GenericPermission.READ });
        // Either the bare view-context read permission or its wildcard form grants every view
        // context of the authorization.
        if (authz.getPermissions().contains(permissionBase) || authz.getPermissions().contains(SecurityUtil.buildPermission(new Object[] { permissionBase, "*" }))) {
            return authz.getViewContextCodes();
        } else {
            List<String> viewContexts = new ArrayList<>();
            for (String viewContext : authz.getViewContextCodes()) {
                String permission = SecurityUtil.buildPermission(new Object[] { permissionBase, "@@" + viewContext });
                if (authz.getPermissions().contains(permission)) {
                    viewContexts.add(viewContext);
                }
            }
            // Without any per-context grant, this falls back to all view contexts, so the result
            // is empty only when the authorization has no view contexts at all.
            if (viewContexts.isEmpty()) {
                return authz.getViewContextCodes();
            } else {
                return viewContexts;
            }
        }
    }

    /**
     * Returns the {@link AuthorizationData} from the default organization or the first {@link AuthorizationData} in
     * the list.
     *
     * @param authorizations a list of {@link AuthorizationData}
     */
    public static AuthorizationData getFromDefaultOrganization(List<AuthorizationData> authorizations) {
        // The list must not be empty, since get(0) throws otherwise;
        // SessionUserDataPrincipal.assignAuthorizations calls this only with a non-empty list.
        AuthorizationData authzData = authorizations.get(0);
        // Only the first authorization's "ORGANIZATION" preference is read; when it is absent or
        // matches no organization code, the first entry is returned.
        String defaultOrgCode = authzData.getPreferences().get("ORGANIZATION");
        if (defaultOrgCode != null) {
            for (AuthorizationData a : authorizations) {
                if (defaultOrgCode.equals(a.getOrganization().getCode())) {
                    authzData = a;
                    break;
                }
            }
        }
        return authzData;
    }
}
