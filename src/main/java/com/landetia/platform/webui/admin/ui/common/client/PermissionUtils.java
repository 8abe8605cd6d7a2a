package com.landetia.platform.webui.admin.ui.common.client;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.util.client.SecurityUtil;

/**
 * Permission utils can be used for permission checking when widgets should be enabled, disabled, hidden or shown
 *
 */
public class PermissionUtils {

    /**
     * Static helpers only; the constructor is protected so subclasses can still extend the class.
     */
    protected PermissionUtils() {
        // NOOP
    }

    // ===================================================================================================================================================== //
    // === Read Permission

    /**
     * Check if user has read permissions.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>leverages {@link #hasAnyReadPermission(SessionUserData, GenericPermission)}</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     *            <em>(note: this permissionSetId will also check for ADMIN)</em>
     * @return true if user has read permission on the object
     */
    @Deprecated
    public static boolean hasReadPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // Same result as hasAnyReadPermission, so instance-level READ or ADMIN also passes.
        return hasAnyReadPermission(sessionUserData, permissionSetId);
    }

    /**
     * Check if user has read permissions or some of its sub-instance permissions.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against <code><em>permission</em>:READ</code> (for read to all instances of type)</li>
     * <li>check against <code><em>permission</em>:READ:#START#</code> (for read to any spesific instance of the type)</li>
     * <li>check against <code><em>permission</em>:ADMIN</code> (for read to all instances of type)</li>
     * <li>check against <code><em>permission</em>:ADMIN:#START#</code> (for read to any spesific instance of the type)</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     * @return true if user has read permission on the object
     */
    public static boolean hasAnyReadPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // check: "permissionSetId:READ"
        String readCode = SecurityUtil.buildPermission(permissionSetId, GenericPermission.READ);
        // READ on the type or any of its instances passes, and any admin grant also counts as
        // read.
        return internalHasAnyPermissionOn(sessionUserData, readCode) || hasAnyAdminPermission(sessionUserData, permissionSetId);
    }

    /**
     * Check if user has exact root permission for read.
     * <br>
     * The root permission would normally grant read to all instances of type and also enables reading into any sub instance.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against <code><em>permission</em>:READ</code> (for read to all instances of type)</li>
     * <li>check against <code><em>permission</em>:ADMIN</code> (for read to all instances of type)</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     *
     * @return true if user has read permission on the object
     */
    public static boolean hasRootReadPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // Only exact type-level grants count here; instance grants such as the type READ followed
        // by an instance id do not.
        return sessionUserData.isPermitted(permissionSetId.name(), GenericPermission.READ.name())
                || sessionUserData.isPermitted(permissionSetId.name(), GenericPermission.ADMIN.name());
    }

    // ===================================================================================================================================================== //
    // === User Admin Permission

    /**
     * This is a short cut to check <strong>ANY</strong> {@link GenericPermission#PROFILE} permission for a specific user.
     * <br>This same as {@link #hasProfileAdminPermission(SessionUserData)}, except that given {@code permissionSetId} is ignored.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>leverages {@link #hasProfileAdminPermission(SessionUserData)}</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check - ignored
     * @return true if user has profile admin permission on a specific object
     */
    @Deprecated
    public static boolean hasUserAdminPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // The permissionSetId argument is ignored, so every type gives the same answer.
        return hasProfileAdminPermission(sessionUserData);
    }

    /**
     * This is a short cut to check <strong>ANY</strong> {@link GenericPermission#PROFILE} permission for a specific user.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against {@code PROFILE:ADMIN}</li>
     * <li>check against {@code PROFILE:ADMIN:U_#USERNAME#}</li>
     * </ol>
     * <em>note: does not check against {@code PROFILE:ADMIN:#START#}, a user should never be permitted for something like {@code PROFILE:ADMIN:U_USER1:U_USER2}</em>
     *
     * @param sessionUserData
     *            Session info
     * @return true if user has profile admin permission on a specific object
     */
    public static boolean hasProfileAdminPermission(SessionUserData sessionUserData) {
        // The grant is checked against the user's own username with a "U_" prefix, so it does not
        // cover profiles of other users.
        return sessionUserData.isPermitted(GenericPermission.PROFILE.name(), GenericPermission.ADMIN.name(), "U_" + sessionUserData.getUsername());
    }

    // ===================================================================================================================================================== //
    // === Admin Permission

    /**
     * Check if user has admin permissions.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>leverages {@link #hasAnyAdminPermission(SessionUserData, GenericPermission)}</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     * @return true if user has admin permission on the object
     */
    @Deprecated
    public static boolean hasAdminPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // Same result as hasAnyAdminPermission.
        return hasAnyAdminPermission(sessionUserData, permissionSetId);
    }

    /**
     * Check if user has admin permissions or any of the sub-instance permissions.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against <code><em>permission</em>:ADMIN</code> (for admin to all instances of type)</li>
     * <li>check against <code><em>permission</em>:ADMIN:#START#</code> (for admin to any spesific instance)</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     * @return true if user has admin permission on the object
     */
    public static boolean hasAnyAdminPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // check: "permissionSetId:ADMIN"
        String adminCode = SecurityUtil.buildPermission(permissionSetId, GenericPermission.ADMIN);
        // ADMIN on the type or on any single instance passes.
        return internalHasAnyPermissionOn(sessionUserData, adminCode);
    }

    /**
     * Check if user has exact root permission for admin.
     * <br>
     * The root permission would normally grants admin to all instances of type and also enables reading and administering of any sub instance.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against <code><em>permission</em>:ADMIN</code> (for admin to all instances of type)</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permissionSetId
     *            Id of permission to check
     *
     * @return true if user has admin permission on the object
     */
    public static boolean hasRootAdminPermission(SessionUserData sessionUserData, GenericPermission permissionSetId) {
        // Instance admin grants are not enough for this check.
        return sessionUserData.isPermitted(permissionSetId.name(), GenericPermission.ADMIN.name());
    }

    // ===================================================================================================================================================== //
    // === internal implementations ===

    /**
     * Check if user has any permission located under the given {@code permJoinedCode} code.
     * <br>This will check both for exact match and any sub instances.
     * <br>
     * The check is as follows:
     * <ol>
     * <li>check against <code><em>permJoinedCode</em></code> (exact match)</li>
     * <li>check for any permission starting with <code><em>permJoinedCode</em>:$$</code> (any sub instance)</li>
     * </ol>
     *
     * @param sessionUserData
     *            Session info
     * @param permJoinedCode
     *            Code of permission to check
     *
     * @return true if user has the permission on the object or any of it's sub instances
     */
    protected static boolean internalHasAnyPermissionOn(SessionUserData sessionUserData, String permJoinedCode) {
        // check for any exact matches first
        if (sessionUserData.isPermitted(permJoinedCode)) {
            // An exact match is enough, so the scan below runs only when it fails.
            return true;
        }

        // check any of instance permission
        String codeStart = SecurityUtil.buildPermission(permJoinedCode, "$$");
        // Linear scan over every permission the user holds; the first prefix match ends the loop.
        for (String permissionCode : sessionUserData.getPermissions()) {
            if (permissionCode.startsWith(codeStart)) {
                return true;
            }
        }

        return false;
    }

}
