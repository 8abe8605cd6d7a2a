/*
 * Edits one membership row below the grid: it shows the organization code, a multi-select of role
 * codes and a rank field checked against the range 1 to 100. The list panel registers itself
 * through setOrganizationMembershipListPanel and passes the selected row through setValue. The
 * roles change handler and the rank blur handler then write the edit straight into that row, and
 * ask the panel to redraw and revalidate. Both the row and the panel reference must be set before
 * the inputs are used. validate also records the row's validity and any rejected rank text, so the
 * row can be shown again exactly as it was typed.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.platform.webui.admin.ui.user.client.roles.RoleDataService;
import com.landetia.wx.forminput.client.IntegerRangeValidator;
import com.landetia.wx.forminput.client.admin.AdminFlowTableFormInput;
import com.landetia.wx.forminput.client.admin.AdminIntegerInput;
import com.landetia.wx.forminput.client.admin.AdminMultiSelectInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Input for editing the roles and rank of an OrganizationMembershipRowData.
 */
public class OrganizationMembershipFormInput extends AdminFlowTableFormInput<OrganizationMembership>
{
   private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
   private static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();
   Label selectedOrganization;
   AdminMultiSelectInput<String> roles;
   InputErrorDisplay rolesInputError;
   AdminIntegerInput rank;
   /**
    * Holds the row being edited, or null while nothing is selected; setValue with null disables
    * the form.
    */
   OrganizationMembershipRowData organizationMembershipRowData;
   /**
    * Set by the list panel's constructor; both handlers call back through it.
    */
   OrganizationMembershipListPanel organizationMembershipListPanel;

   public OrganizationMembershipFormInput(List<Role> roleList)
   {
      // The widgets are built before setEnabled(false), because that call touches
      // selectedOrganization, roles, rank and rolesInputError, and would fail on null fields if
      // run earlier.
      addSelectedLayerLabel();
      addRoleSelector(roleList);
      addRankInput();
      setEnabled(false);
   }

   void addSelectedLayerLabel()
   {
      selectedOrganization = GWT.create(Label.class);
      selectedOrganization.addStyleName(CSS.selectedOrganizationLabel());
      add(MESSAGES.selectedOrganization(), selectedOrganization, null);
   }

   void addRoleSelector(List<Role> roleList)
   {
      List<SelectElement<String>> roleCodeSelectList = new ArrayList<>();
      for (Role role : roleList)
      {
         // A role whose code starts with "__" is skipped whenever getShowHiddenRoles() returns
         // false, so the list box never offers it.
         if (!RoleDataService.getShowHiddenRoles() && role.getCode().startsWith("__"))
         {
            continue;
         }
         roleCodeSelectList.add(new SelectElement<>(null, role.getCode(), role.getDescription(), role.getCode()));
      }
      // The elements are sorted before the input is built, so the list box shows them in sorted
      // order.
      AdminMultiSelectInput.sort(roleCodeSelectList, true);
      roles = new AdminMultiSelectInput<>(roleCodeSelectList);
      roles.setWidthPx(300);

      ((ListBox) roles.getWidget()).setVisibleItemCount(10);
      ((ListBox) roles.getWidget()).addStyleName(CSS.multiLineListBox());
      // The error display returned here is kept in rolesInputError, so setEnabled(false) can hide
      // it later.
      rolesInputError = add(MESSAGES.roles(), roles, true, null, MESSAGES.valueRequired());
      roles.setInputError(rolesInputError);
      ((ListBox) roles.getWidget()).addChangeHandler(new ChangeHandler()
      {
         @Override
         public void onChange(ChangeEvent event)
         {
            // validate runs first, so the row's valid flag is current before the list panel's
            // validate reads it. The new role codes are then copied into the row, and the redraw
            // shows them in the roles column.
            validate();
            organizationMembershipRowData.setRoleCodes(roles.getValues());
            organizationMembershipListPanel.redrawGrid();
            organizationMembershipListPanel.validate();
         }
      });

   }

   private void addRankInput()
   {
      // Ranks are validated against 1 to 100, and the error message states the same bounds.
      rank = new AdminIntegerInput(new IntegerRangeValidator(1,100),true);
      InputErrorDisplay inputError = add(MESSAGES.rank(), rank, false, null, MESSAGES.valueMustBeIntegerBetween("1","100") );
      rank.setInputError(inputError);
      rank.addBlurHandler(new BlurHandler()
      {
         @Override
         public void onBlur(BlurEvent event)
         {
            // The form-wide validate records the rank's validity and raw text on the row. Only a
            // valid rank is written to the row, after which the panel re-sorts, since rank is a
            // sort key, and scrolls back to this row.
            validate();
            if (rank.validate())
            {
               organizationMembershipRowData.setRank(getRankFromInputField());
               organizationMembershipListPanel.redrawGridAndScrollToSelected(organizationMembershipRowData);
               organizationMembershipListPanel.validate();
            }
         }
      });
   }

   public void setOrganizationMembershipListPanel(OrganizationMembershipListPanel organizationMembershipListPanel)
   {
      this.organizationMembershipListPanel = organizationMembershipListPanel;
   }

   /**
    * The row is stored before calling setValue(OrganizationMembership), because that overload
    * reads organizationMembershipRowData for rank validity. With null the form is disabled, and
    * setValue(null) blanks the organization label.
    */
   public void setValue(OrganizationMembershipRowData organizationMembershipRowData)
   {
      this.organizationMembershipRowData = organizationMembershipRowData;
      setEnabled(organizationMembershipRowData != null);
      setValue(organizationMembershipRowData != null ? organizationMembershipRowData.getSubject() : null);
      validate();
   }

   /**
    * Copies the form's roles and rank into the given object and returns that same object. getValue
    * applies it to the row's subject, so it changes the row's copy in place.
    */
   public OrganizationMembership updateValue(OrganizationMembership organizationMembership)
   {
      organizationMembership.setRoleCodes(roles.getValues());
      organizationMembership.setRank(getRankFromInputField());
      return organizationMembership;
   }

   int getRankFromInputField()
   {
      // An empty rank field counts as 1. That is the lowest allowed rank, and the same default
      // used by getOrganizationMembershipRank and by the placeholder memberships in
      // OrganizationMembershipPanel.
      return rank.getValue() == null ? 1 : rank.getValue();
   }

   @Override
   public OrganizationMembership getValue()
   {
      return updateValue(organizationMembershipRowData.getSubject());
   }

   @Override
   public void setValue(OrganizationMembership organizationMembership)
   {
      // The selection is cleared first so the previous row's roles don't carry over. A membership
      // with no role codes therefore shows no selection.
      roles.clearSelection();
      if(organizationMembership != null)
      {

         selectedOrganization.setText(organizationMembership.getOrganizationCode());
         Collection<String> roleCodes = organizationMembership.getRoleCodes();
         if (!roleCodes.isEmpty())
         {
            //Do not change values if not in here
            roles.setValues(new ArrayList<>(roleCodes),false);
         }
         // The numeric rank is set first; if the row was left with an invalid rank, the stored raw
         // text replaces it. For example, "150" typed earlier reappears instead of a value. This
         // reads organizationMembershipRowData, so it needs the row set first.
         rank.setValue(getOrganizationMembershipRank(organizationMembership));
         if(!organizationMembershipRowData.isRankValid())
         {
            rank.getWidget().setText(organizationMembershipRowData.getInvalidRank());
         }
      }
      else
      {
         selectedOrganization.setText("");
      }

   }

   int getOrganizationMembershipRank(OrganizationMembership membership)
   {
      return membership.getRank() == null ? 1 : membership.getRank();
   }

   @Override
   public boolean validate()
   {
      // The result of super.validate becomes the row's overall flag, which the list panel combines
      // across selected rows. Rank validity is tracked on its own, and the rejected text is saved
      // only when the rank is invalid.
      boolean isValid = super.validate();
      if (organizationMembershipRowData != null)
      {
         organizationMembershipRowData.setValid(isValid);
         organizationMembershipRowData.setRankValid(rank.validate());
            if (!organizationMembershipRowData.isRankValid())
            {
               organizationMembershipRowData.setInvalidRank(rank.getWidget().getText());
            }
      }
      return isValid;
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      // Disabling clears the label, the role selection and the role error display, so no earlier
      // values remain. The rank field's text is left unchanged.
      super.setEnabled(enabled);
      roles.setEnabled(enabled);
      rank.setEnabled(enabled);
      if (!enabled)
      {
         selectedOrganization.setText("");
         roles.clearSelection();
         roles.clearValidationError();
         rolesInputError.hide();
      }
   }
}
