/*
 * Turns a User into a table row of seven column values, and adds a flag telling whether the row is
 * the current user. The fifth value is a summary of organizations and roles, sorted by
 * organization code and then by role code. For memberships B with roles y and x and A with none,
 * it reads "A (none), B (x, y)", where "none" is the translated message. The static role helpers
 * can be used on any single membership.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.data.RowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Authorization user table row data
 */
public class UserRowData extends RowData<User> {

    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    private boolean isCurrentUser;

    public UserRowData(User subject, boolean isCurrentUser) {
        super(subject);
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    protected void setColumnObjectList(User user) {
        // The values are added in column order. Every field except the organizations-and-roles
        // summary is copied as it is, so a null field stays null in the row.
        columnObjectList.add(user.getUsername());
        columnObjectList.add(user.getEmail());
        columnObjectList.add(user.getFirstName());
        columnObjectList.add(user.getLastName());
        columnObjectList.add(getOrganizationsAndRoles(user));
        columnObjectList.add(user.getTimeZone());
        columnObjectList.add(user.getLocale());
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    private String getOrganizationsAndRoles(User user) {
        // Sorting a new list leaves the user's own membership collection in its order.
        List<OrganizationMembership> organizationList = new ArrayList<>(user.getOrganizationMemberships());
        Collections.sort(organizationList, new Comparator<OrganizationMembership>() {
            @Override
            public int compare(OrganizationMembership o1, OrganizationMembership o2) {
                return o1.getOrganizationCode().compareTo(o2.getOrganizationCode());
            }
        });

        StringBuilder sb = new StringBuilder();
        Iterator<OrganizationMembership> it = organizationList.iterator();
        while (it.hasNext()) {
            OrganizationMembership organizationMembership = it.next();
            sb.append(organizationMembership.getOrganizationCode());
            sb.append(' ');
            sb.append(getRolesWithParentheses(organizationMembership));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }

        // A user with no memberships shows the translated "none" instead of an empty cell.
        return sb.length() > 0
                ? sb.toString()
                : MESSAGES.none();

    }

    /**
     * Role codes are sorted alphabetically and joined with ", ", so ["b", "a"] gives "a, b"; an
     * empty list gives the translated "none".
     */
    public static String getRoles(OrganizationMembership organizationMembership) {
        List<String> roleList = organizationMembership.getRoleCodes();
        Collections.sort(roleList);
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = roleList.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        //If the organization contains no roles, append none case.
        if (sb.length() == 0) {
            sb.append(MESSAGES.none());
        }
        return sb.toString();
    }

    public static String getRolesWithParentheses(OrganizationMembership organizationMembership) {
        return "(" + getRoles(organizationMembership) + ")";
    }
}
