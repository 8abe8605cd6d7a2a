/*
 * A form panel that puts the organization list and the editor for a user's organization
 * memberships together. The constructor builds one membership per organization, sorted by
 * organization code: it reuses the matching entry from the selected list, or makes a placeholder.
 * It then creates the form input with the user's roles, wires the list panel to it and initializes
 * the list panel. The other methods pass straight through to the list panel.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.webui.admin.ui.common.client.FormPanelImpl;
import com.landetia.platform.webui.admin.ui.user.client.users.UserData;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizationMembershipPanel extends FormPanelImpl
{
   private OrganizationMembershipListPanel organizationMembershipListPanel;
   private OrganizationMembershipFormInput organizationMembershipFormInput;
   private List<OrganizationMembership> organizationMembershipList = new ArrayList<>();

   public OrganizationMembershipPanel(UserData userData, List<OrganizationMembership> selectedList)
   {
      // The membership list must be filled before initialize is called. The form input must exist
      // before the list panel, because the list panel's constructor wires itself to it.
      initOrganizationMembershipList(userData.getOrganizationList(), selectedList);
      organizationMembershipFormInput = new OrganizationMembershipFormInput(userData.getRoleList());
      organizationMembershipListPanel = new OrganizationMembershipListPanel(organizationMembershipFormInput);
      organizationMembershipListPanel.setHeight("194px");
      organizationMembershipListPanel.initialize(organizationMembershipList, selectedList);

      add(organizationMembershipListPanel);
      add(organizationMembershipFormInput);
   }

   private void initOrganizationMembershipList(List<Organization> organizationList,  List<OrganizationMembership> selectedList)
   {
      // Sorts the caller's organization list in place by code, so codes "B" and "A" become "A"
      // then "B"; this is the grid's starting row order.
      Collections.sort(organizationList, new Comparator<Organization>()
      {
         @Override
         public int compare(Organization o1, Organization o2)
         {
            return o1.getCode().compareTo(o2.getCode());
         }
      });
      for (Organization organization : organizationList)
      {
         OrganizationMembership organizationMembership = getSelectedOrganizationMembership(organization, selectedList);
         if(organizationMembership == null)
         {
            // An organization without a selected membership gets a placeholder with an empty
            // username and rank 1. Since it isn't in selectedList, its row starts unselected.
            organizationMembership = new OrganizationMembership();
            organizationMembership.setUsername("");
            organizationMembership.setOrganizationCode(organization.getCode());
            organizationMembership.setRank(1);
         }
         organizationMembershipList.add(organizationMembership);
      }
   }

   private OrganizationMembership getSelectedOrganizationMembership(Organization organization, List<OrganizationMembership> selectedList)
   {
      for (OrganizationMembership organizationMembership : selectedList)
      {
         // The first membership with a matching organization code is returned, and it is the same
         // object as in selectedList. initialize's contains check then marks its row as selected.
         if (organizationMembership.getOrganizationCode().equals(organization.getCode()))
         {
            return organizationMembership;
         }
      }
      return null;
   }

   /**
    * The given list is cleared and refilled with the edited copies of the selected rows.
    */
   public void updateValue(List<OrganizationMembership> organizationMembershipList)
   {
      organizationMembershipListPanel.updateValue(organizationMembershipList);
   }

   public boolean validateWithoutNotify()
   {
      return organizationMembershipListPanel.validateWithoutNotify();
   }

   public boolean validate()
   {
      return organizationMembershipListPanel.validate();
   }

   public void setValidationObserver(ValidationObserver validationObserver)
   {
      organizationMembershipListPanel.setValidationObserver(validationObserver);
   }

   public boolean isModified()
   {
      return organizationMembershipListPanel.isModified();
   }
}
