/*
 * Checks a user's roles by code. Only the part of each role string before its first colon is
 * compared.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.landetia.platform.auth.resource.GenericRole;
import com.landetia.platform.auth.resource.SessionUserData;

public class RolePermissionUtils {

    public static boolean hasRole(SessionUserData sessionUserData, GenericRole role) {
        return sessionUserData.getRoles().stream()
                .map(r -> {
                    // For example, "CODE:42" splits into "CODE" and "42", and "CODE" is compared.
                    // A string made only of colons splits into an empty array and maps to null,
                    // which is skipped.
                    String[] roleInfo = r.split(":");
                    return roleInfo.length > 0 ? roleInfo[0] : null;
                })
                .anyMatch(r -> r != null && r.equals(role.getCode()));
    }

    public static boolean isOrgAdmin(SessionUserData sessionUserData) {
        return hasRole(sessionUserData, GenericRole.ORG_ADMIN);
    }
}
