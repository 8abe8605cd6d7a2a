/*
 * Shows a user's profile form with the username locked, and adds one read-only row for each
 * organization membership, pairing the organization code with that membership's roles. setValue
 * fills the inherited fields, removes the rows built for the previous user and builds new ones. A
 * flag makes sure only the first row carries the section label. getValue keeps the incoming
 * username whatever the form holds, and both username checks always pass, so only the other fields
 * are edited and validated.
 */
package com.landetia.platform.webui.admin.ui.user.client.user;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.user.client.users.UserFormInput;
import com.landetia.platform.webui.admin.ui.user.client.users.UserRowData;
import com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService;
import com.landetia.wx.forminput.client.admin.AdminStringInput;

import java.util.ArrayList;
import java.util.List;

public class RegularUserFormInput extends UserFormInput {
    /**
     * True until the first membership row is added after each setValue, and decides which row gets
     * the label.
     */
    private boolean firstOrganizationMembership = true;
    /**
     * Holds every row panel added, so the next setValue can remove them from the form.
     */
    private List<HorizontalPanel> horizontalPanelList = new ArrayList<HorizontalPanel>();

    public RegularUserFormInput(UserValidationService dataService) {
        super(dataService);
        userName.setReadOnly(true);
    }

    private void addOrganizationMembership(OrganizationMembership organizationMembership) {
        AdminStringInput organization = new AdminStringInput();
        organization.setValue(organizationMembership.getOrganizationCode());
        organization.setReadOnly(true);
        organization.asWidget().getElement().getStyle().setMarginRight(10, Style.Unit.PX);
        AdminStringInput roles = new AdminStringInput();
        roles.setValue(UserRowData.getRoles(organizationMembership));
        roles.setReadOnly(true);
        roles.setWidthPx(400);
        HorizontalPanel orgRolePanel = new HorizontalPanel();
        orgRolePanel.add(organization);
        orgRolePanel.add(roles);
        // The label goes on the first row only; later rows get an empty label so the memberships
        // read as one labelled block.
        if (firstOrganizationMembership) {
            firstOrganizationMembership = false;
            add(MESSAGES.organizationsAndRoles(), orgRolePanel, null);
        } else {
            add("", orgRolePanel, null);
        }
        horizontalPanelList.add(orgRolePanel);
    }

    /**
     * The username is left out because the constructor already made it read-only.
     */
    public void disableEdit() {
        email.setEnabled(false);
        firstName.setEnabled(false);
        lastName.setEnabled(false);
        city.setEnabled(false);
        country.setEnabled(false);
        timeZones.setEnabled(false);
        locale.setEnabled(false);
    }
    public void clearModified() {
        userName.clearModified();
        email.clearModified();
        firstName.clearModified();
        lastName.clearModified();
        city.clearModified();
        country.clearModified();
        timeZones.clearModified();
        locale.clearModified();
    }

    public void setValue(User user) {
        super.setValue(user);
        for (HorizontalPanel panel : horizontalPanelList) {
            remove(panel);
        }
        // Reset after the old rows are removed, so the new user's first membership gets the label
        // again.
        firstOrganizationMembership = true;
        for (OrganizationMembership organizationMembership : user.getOrganizationMemberships()) {
            addOrganizationMembership(organizationMembership);
        }
    }

    public User getValue(User user) {
        // Read before updateValue so the returned user keeps the username that was passed in, not
        // whatever the form field holds.
        String username = user.getUsername();
        User updatedUser = updateValue(user);
        updatedUser.setUsername(username);
        return updatedUser;
    }

    /**
     * The client-side username check always passes, matching the server check below.
     */
    protected boolean validateUsername() {
        return true;
    }

    // The username is read-only here, so it is always treated as valid
    protected void serverValidateUsername() {
        this.serverUsernameValid = true;
    }
}
