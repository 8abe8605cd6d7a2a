package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.users.userorganization.OrganizationMembershipPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * User specific edit dialog controller to handle user specific edit dialog components.
 *
 */
public class UserEditDialogController extends EditDialogController<User, UserRowData> {

    private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    private UserFormInput userFormInput;

    private OrganizationMembershipPanel organizationMembershipPanel;

    private UserData userData;

    /**
     * Constructs this dialog controller.
     *
     * @param userData
     *            Shared user data
     */
    public UserEditDialogController(UserData userData) {
        this.userData = userData;
    }

    @Override
    protected User getNewSubject() {
        return new User();
    }

    @Override
    public String getDialogTitle() {
        return isEdit ? MESSAGES.editUser() : MESSAGES.addUser();
    }

    @Override
    public String getDialogCenterHeaderText() {
        return MESSAGES.userAccountInformation();
    }

    @Override
    public List<FlowPanel> getInputFormPanels() {
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        inputFormPanelList.add(createUserFormInput());
        inputFormPanelList.add(createOrganizationMembershipInput());
        return inputFormPanelList;
    }

    private FlowPanel createUserFormInput() {
        userFormInput = new UserFormInput((UserDataService) dataService);
        if (isEdit) {
            userFormInput.initialize(subject);
        }
        userFormInput.setValidationObserver(this);
        return userFormInput.getPanel();
    }

    private FlowPanel createOrganizationMembershipInput() {
        organizationMembershipPanel = new OrganizationMembershipPanel(userData, subject.getOrganizationMemberships());
        organizationMembershipPanel.setValidationObserver(this);
        return organizationMembershipPanel.getPanel(MESSAGES.organizationMemberships());
    }

    @Override
    public boolean onButtonOneClicked() {
        boolean valid = validateInputForms();
        if (valid) {
            // User input form
            userFormInput.updateValue(subject);
            // Organization membership panel
            List<OrganizationMembership> oldOrganizationMembershipList = subject.getOrganizationMemberships();
            subject.setOrganizationMemberships(new ArrayList<OrganizationMembership>());
            organizationMembershipPanel.updateValue(subject.getOrganizationMemberships());
            // This must run before saveSubject, because the update call reads the removed codes
            // from the shared user data.
            setRemoveList(subject.getOrganizationMemberships(), oldOrganizationMembershipList);
            saveSubject();
            return true;
        }
        return false;
    }

    @Override
    public boolean validateInputForms() {
        // Saving is refused unless the membership panel exists and something was modified, so an
        // unchanged dialog is never valid.
        if (organizationMembershipPanel != null
                && (userFormInput.isModified() || organizationMembershipPanel.isModified())) {
            boolean valid = true;
            // The non-short-circuit & makes sure both forms run their validation and show their
            // errors even when the first one fails.
            valid = userFormInput.isValid() & valid;
            valid = organizationMembershipPanel.validateWithoutNotify() & valid;
            return valid;
        }
        return false;
    }

    /**
     * Stores the list of removed organizations so the user service can call appropriate service when saving the user.
     *
     * @param newOrganizationMembershipList
     *            New user organization membership list
     * @param oldOrganizationMembershipList
     *            Original organization membership list
     */
    void setRemoveList(List<OrganizationMembership> newOrganizationMembershipList,
            List<OrganizationMembership> oldOrganizationMembershipList) {
        // A set means each removed organization code is reported once, however many old
        // memberships share it.
        Set<String> removedOrganizationCodeSet = new HashSet<String>();
        for (OrganizationMembership organizationMembership : oldOrganizationMembershipList) {
            if (!containsMembership(newOrganizationMembershipList, organizationMembership)) {
                removedOrganizationCodeSet.add(organizationMembership.getOrganizationCode());
            }
        }
        ((UserDataService) dataService).setRemovedOrganizationCodeSet(removedOrganizationCodeSet);
    }

    /**
     * Utility method to check whether a specific user organization membership is in the list of memberships.
     *
     * @param organizationMembershipList
     *            list of organization memberships
     * @param organizationMembership
     *            organization membership for which existence in the list is to be checked
     * @return true if the organization membership is in the list of organization memberships
     */
    boolean containsMembership(List<OrganizationMembership> organizationMembershipList,
            OrganizationMembership organizationMembership) {
        for (OrganizationMembership membership : organizationMembershipList) {
            // Two memberships match on username and organization code only; roles are ignored, so
            // changing just the roles is not seen as a removal.
            if (membership.getUsername().equals(organizationMembership.getUsername())
                    && membership.getOrganizationCode().equals(organizationMembership.getOrganizationCode())) {
                return true;
            }
        }
        return false;
    }
}
