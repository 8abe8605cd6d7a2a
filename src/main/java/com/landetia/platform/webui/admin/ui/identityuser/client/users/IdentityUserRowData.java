/*
 * Holds one identity user row for the grid: its display values in column order, plus whether it is
 * the logged-in user, which the action cell uses to hide edit and delete. The columns are the
 * identity e-mail, identity state text, user e-mail, first name, last name, a summary of
 * organizations and roles, time zone and locale. The summary lists memberships sorted by
 * organization code, each followed by its sorted roles in parentheses, and shows the "none"
 * message where a list is empty.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityRowData;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.data.RowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class IdentityUserRowData extends RowData<IdentityUser>{

    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    /**
     * Fixed at construction; never changed afterwards.
     */
    private boolean isCurrentUser;

    public IdentityUserRowData(IdentityUser subject, boolean isCurrentUser) {
        super(subject);
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    protected void setColumnObjectList(IdentityUser identityUser) {
        // The order of these adds fixes each column's index.
        columnObjectList.add(identityUser.getIdentity().getEmail());
        columnObjectList.add(IdentityRowData.getStateString(identityUser.getIdentity().getState()));
        columnObjectList.add(identityUser.getUser().getEmail());
        columnObjectList.add(identityUser.getUser().getFirstName());
        columnObjectList.add(identityUser.getUser().getLastName());
        columnObjectList.add(getOrganizationsAndRoles(identityUser.getUser()));
        columnObjectList.add(identityUser.getUser().getTimeZone());
        columnObjectList.add(identityUser.getUser().getLocale());
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    private String getOrganizationsAndRoles(User user) {
        // Sorting a copy leaves the order of the user's own membership list untouched.
        List<OrganizationMembership> organizationList = new ArrayList<OrganizationMembership>(
                user.getOrganizationMemberships());
        Collections.sort(organizationList, new Comparator<OrganizationMembership>() {
            @Override
            public int compare(OrganizationMembership o1, OrganizationMembership o2) {
                return o1.getOrganizationCode().compareTo(o2.getOrganizationCode());
            }
        });
        StringBuilder sb = new StringBuilder();
        // Example: membership B with roles r2 and r1 plus membership A with no roles gives "A
        // (none text), B (r1, r2)".
        for (Iterator<OrganizationMembership> it = organizationList.iterator(); it.hasNext();) {
            OrganizationMembership organizationMembership = it.next();
            sb.append(organizationMembership.getOrganizationCode());
            sb.append(' ');
            sb.append(getRolesWithParentheses(organizationMembership));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        // A user with no memberships shows the "none" message instead of an empty cell.
        return sb.length() > 0 ? sb.toString() : MESSAGES.none();
    }

    public static String getRoles(OrganizationMembership organizationMembership) {

        List<String> roleList = organizationMembership.getRoleCodes();
        // Roles are ordered by natural String order before joining.
        Collections.sort(roleList);
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = roleList.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }

        // An empty role list yields the "none" message, so the parenthesised form is never "()".
        if (sb.length() == 0) {
            sb.append(MESSAGES.none());
        }
        return sb.toString();
    }

    public static String getRolesWithParentheses(OrganizationMembership organizationMembership) {
        return "(" + getRoles(organizationMembership) + ")";
    }
}
