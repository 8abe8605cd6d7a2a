/*
 * Builds and submits the add or edit user dialog, which combines an identity form, a user form and
 * an organization membership panel. getInputFormPanels creates the three inputs and keeps them in
 * fields, so it must run before validateInputForms or onButtonOneClicked. On save the form values
 * are copied into the subject's identity and user, and the user name is set from the identity
 * e-mail. The membership list is rebuilt from the panel, and the removed organization codes are
 * handed to the data service before saveSubject. The inherited dataService is cast to
 * IdentityValidationService, UserValidationService and IdentityUserDataService, so it must
 * implement all three.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityFormInput;
import com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.users.UserData;
import com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService;
import com.landetia.platform.webui.admin.ui.user.client.users.userorganization.OrganizationMembershipPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IdentityUserEditDialogController extends
        EditDialogController<IdentityUser, IdentityUserRowData> {

    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    /**
     * Shared user data passed on to the organization membership panel.
     */
    private UserData userData;

    private IdentityFormInput identityFormInput;

    private IdentityUserFormInput userFormInput;

    private OrganizationMembershipPanel organizationMembershipPanel;

    public IdentityUserEditDialogController(UserData userData) {
        this.userData = userData;
    }

    @Override
    protected IdentityUser getNewSubject() {
        return new IdentityUser();
    }

    public String getDialogTitle() {
        return isEdit ? MESSAGES.editUser() : MESSAGES.addUser();
    }

    public String getDialogCenterHeaderText() {
        return MESSAGES.userAccountInformation();
    }

    public List<FlowPanel> getInputFormPanels() {
        List<FlowPanel> inputFormPanelList = new ArrayList<>();
        // Each create method also stores its input in a field that validation and saving read
        // later.
        inputFormPanelList.add(createIdentityFormInput());
        inputFormPanelList.add(createUserFormInput());
        inputFormPanelList.add(createOrganizationMembershipInput());
        return inputFormPanelList;
    }

    private FlowPanel createIdentityFormInput() {
        // Existing values are loaded only in edit mode, so when adding a user the identity form
        // starts empty.
        identityFormInput = new IdentityFormInput((IdentityValidationService) dataService, isEdit);
        if (isEdit) {
            identityFormInput.initialize(subject.getIdentity());
        }
        identityFormInput.setValidationObserver(this);
        return identityFormInput.getPanel();
    }

    private FlowPanel createUserFormInput() {
        userFormInput = new IdentityUserFormInput((UserValidationService) dataService);
        if (isEdit) {
            userFormInput.initialize(subject.getUser());
        }
        userFormInput.setValidationObserver(this);
        return userFormInput.getPanel();
    }

    private FlowPanel createOrganizationMembershipInput() {
        // Unlike the other two inputs, the panel is given the subject's current memberships in
        // both add and edit mode.
        organizationMembershipPanel = new OrganizationMembershipPanel(userData, subject.getUser()
                .getOrganizationMemberships());
        organizationMembershipPanel.setValidationObserver(this);
        return organizationMembershipPanel;
    }

    public boolean onButtonOneClicked() {

        // validateInputForms returns false when nothing was modified, so an unchanged dialog is
        // not saved.
        boolean valid = validateInputForms();

        if (valid) {

            identityFormInput.updateValue(subject.getIdentity());
            User user = subject.getUser();
            userFormInput.updateValue(user);
            // The user name always follows the identity e-mail, because IdentityUserFormInput
            // hides its own user name field.
            user.setUsername(subject.getIdentity().getEmail());

            // The old list is kept for the removal comparison, and a fresh list is put on the user
            // for the panel's values to be written into.
            List<OrganizationMembership> oldOrganizationMembershipList = user.getOrganizationMemberships();
            user.setOrganizationMemberships(new ArrayList<OrganizationMembership>());
            organizationMembershipPanel.updateValue(user.getOrganizationMemberships());

            // Tell the data service which organization memberships were removed in the edit form.
            setRemoveList(user.getOrganizationMemberships(), oldOrganizationMembershipList);

            // Runs after setRemoveList so the data service already holds the removed organization
            // codes when the save starts.
            saveSubject();

            return true;
        }
        else {
            return false;
        }
    }

    public boolean validateInputForms() {
        // The panel is created last in getInputFormPanels, so a non-null panel means all three
        // inputs exist; before that, validation fails.
        if (this.organizationMembershipPanel != null
                && (identityFormInput.isModified() || userFormInput.isModified() || organizationMembershipPanel
                        .isModified())) {
            // The compound &= always evaluates its right side, so every input is validated even
            // after an earlier one fails.
            boolean valid = true;
            valid &= identityFormInput.isValid();
            valid &= userFormInput.isValid();
            valid &= organizationMembershipPanel.validateWithoutNotify();
            return valid;
        }
        else {
            return false;
        }
    }

    private void setRemoveList(List<OrganizationMembership> newOrganizationMembershipList,
                               List<OrganizationMembership> oldOrganizationMembershipList) {

        // A set, so several removed memberships with the same organization code are reported once.
        Set<String> removedOrganizationCodeSet = new HashSet<String>();

        // Example: old memberships in A and B and new ones in B and C give the set {A}; added
        // memberships are not reported here.
        for (OrganizationMembership organizationMembership : oldOrganizationMembershipList) {
            if (!containsMembership(newOrganizationMembershipList, organizationMembership)) {
                removedOrganizationCodeSet.add(organizationMembership.getOrganizationCode());
            }
        }

        ((IdentityUserDataService) dataService).setRemovedOrganizationCodeSet(removedOrganizationCodeSet);
    }

    private boolean containsMembership(List<OrganizationMembership> newOrganizationMembershipList,
                                       OrganizationMembership organizationMembership) {

        for (OrganizationMembership membership : newOrganizationMembershipList) {
            // A membership counts as kept only if both username and organization code match, so
            // changing only its roles is not a removal.
            if (membership.getUsername().equals(organizationMembership.getUsername())
                    && membership.getOrganizationCode().equals(organizationMembership.getOrganizationCode())) {
                return true;
            }
        }

        return false;
    }
}
