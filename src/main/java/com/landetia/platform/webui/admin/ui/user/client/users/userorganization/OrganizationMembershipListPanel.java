/*
 * A UiBinder-built panel that lists one selectable row per organization, with a search box, the
 * grid and an error display, and feeds the chosen row into a shared
 * OrganizationMembershipFormInput. initialize wraps deep copies of the memberships in row data and
 * marks those found in the selected list; validate, updateValue and isModified rely on it having
 * run. The panel is valid only when at least one row is selected and every selected row is valid,
 * and validate reports the result to the validation observer. isModified compares the current
 * selection and row edits with the list passed to initialize.
 */
package com.landetia.platform.webui.admin.ui.user.client.users.userorganization;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelCss;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelResources;
import com.landetia.platform.webui.admin.ui.common.client.formlistpanel.SingleSelectionFormListPanel;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.table.client.data.StringDataFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is its own BlurHandler, and any blur it receives triggers a full validate.
 */
public class OrganizationMembershipListPanel extends SingleSelectionFormListPanel<OrganizationMembership, OrganizationMembershipRowData> implements BlurHandler
{
   private final static AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
   private static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();
   private static final DefaultListPanelCss LIST_PANEL_CSS = DefaultListPanelResources.INSTANCE.css();
   private static final Binder BINDER = GWT.create(Binder.class);

   interface Binder extends UiBinder<DockLayoutPanel, OrganizationMembershipListPanel>
   {
   }

   @UiField
   Label headerLabel;

   /**
    * These fields are provided rather than created by UiBinder, so the constructor must assign
    * errorIcon and errorLabel before createAndBindUi runs.
    */
   @UiField(provided = true)
   Image errorIcon;
   @UiField(provided = true)
   Label errorLabel;

   @UiField
   Label searchLabel;
   @UiField
   TextBox searchBox;
   /**
    * Assigned by createDataGrid, which UiBinder calls during createAndBindUi.
    */
   protected DataGrid<OrganizationMembershipRowData> grid;
   protected List<OrganizationMembershipRowData> rowDataList = new ArrayList<>();
   protected InputErrorDisplay inputErrorDisplay;
   protected OrganizationMembershipFormInput organizationMembershipFormInput;
   /**
    * Holds the caller's list by reference without copying it. If updateValue is later given this
    * same list, the baseline for isModified changes with it.
    */
   protected List<OrganizationMembership> originalSelectedOrganizationMembershipList = new ArrayList<>();

   public OrganizationMembershipListPanel(OrganizationMembershipFormInput organizationMembershipFormInput)
   {
      this.organizationMembershipFormInput = organizationMembershipFormInput;
      // Gives the form a back reference so its handlers can redraw and revalidate, and lets it
      // share this panel's validation observer.
      this.organizationMembershipFormInput.setOrganizationMembershipListPanel(this);
      this.organizationMembershipFormInput.setValidationObserver(getValidationObserver());

      CSS.ensureInjected();
      LIST_PANEL_CSS.ensureInjected();

      // The error display is made before binding, because its icon and label are the provided UI
      // fields; it stays hidden until validation shows it.
      this.inputErrorDisplay = new InputErrorDisplay(MESSAGES.selectedOrganizationMembershipHasErrors(), false, true);
      this.inputErrorDisplay.hide();

      errorIcon = inputErrorDisplay.getErrorIcon();
      errorIcon.addStyleName(CSS.tableSelectorErrorIcon());
      errorLabel = inputErrorDisplay.getErrorMessageLabel();
      errorLabel.addStyleName(CSS.tableSelectorErrorLabel());

      // Binding has to come after the provided fields are assigned. headerLabel and searchLabel
      // only exist once it has run.
      initWidget(BINDER.createAndBindUi(this));
      headerLabel.addStyleName(CSS.formInputHeaderLabel());
      headerLabel.addStyleName(CSS.tableSelectorHeaderLabel());
      searchLabel.setText(MESSAGES.search());
      searchBox.ensureDebugId("organizationMembership-searchBox");
   }

   @UiFactory
   DataGrid createDataGrid()
   {
      grid = getSingleSelectionDataGrid(new OrganizationMembershipColumnFactory());
      grid.ensureDebugId("organizationMembership-dataGrid");
      return grid;
   }

   @Override
   public void onSelectionChanged(OrganizationMembershipRowData selectionModel, boolean selected)
   {
      // The form receives the row whatever the selection state. setEnabled(false) then clears the
      // roles and label when the row is deselected.
      organizationMembershipFormInput.setValue(selectionModel);
      organizationMembershipFormInput.setEnabled(selected);
      selectionModel.setNew(false);
   }

   /**
    * Each key release re-filters the rows by the whole search text. This relies on the data
    * provider's filter being a StringDataFilter.
    */
   @UiHandler("searchBox")
   void searchBoxKey(KeyUpEvent event)
   {
      ((StringDataFilter) getDataProvider().getFilter()).setString(searchBox.getText());
   }

   public void redrawGrid()
   {
      grid.redraw();
   }

   @Override
   public void onBlur(BlurEvent event)
   {
      validate();
   }

   public void initialize(List<OrganizationMembership> organizationMembershipList, List<OrganizationMembership> selectedList)
   {
      originalSelectedOrganizationMembershipList = selectedList;
      for (OrganizationMembership organizationMembership : organizationMembershipList)
      {
         // Rows hold deep copies, so edits touch only the copies. contains here and containsAll in
         // isModified compare through OrganizationMembership equality, not identity.
         OrganizationMembershipRowData rowData = new OrganizationMembershipRowData(organizationMembership.deepCopy(), selectedList.contains(organizationMembership), this);
         rowDataList.add(rowData);
      }
      getDataProvider().setListData(rowDataList);
      // Validating right away shows the "one organization needs to be selected" message when the
      // selected list is empty.
      validate();
   }

   public void updateValue(List<OrganizationMembership> selectedList)
   {
      // Empties the passed list and refills it with the edited copies of the selected rows, in
      // row-list order.
      selectedList.clear();
      for (OrganizationMembershipRowData rowData : rowDataList)
      {
         if (rowData.isSelected())
         {
            selectedList.add(rowData.getSubject());
         }
      }
   }

   public void redrawGridAndScrollToSelected(final OrganizationMembershipRowData organizationMembershipRowData)
   {
      // updateSort reorders the rows after a rank change. The scroll is deferred so it runs after
      // the grid has rendered the new order, using the row's index among the visible items.
      getDataProvider().updateSort();
      Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
      {
         @Override
         public void execute()
         {
            OrganizationMembershipListPanel.this.grid.getRowElement(grid.getVisibleItems().indexOf(organizationMembershipRowData)).scrollIntoView();
         }
      });
   }

   /**
    * Validates the panel.
    *
    * @return <code>true</code> if valid and at least one organization is
    * selected.
    */
   public boolean validate()
   {
      // Does the same checks as validateWithoutNotify, then tells the validation observer the
      // result.
      boolean valid = validateWithoutNotify();
      notifyValidationObserver(valid);
      return valid;
   }


   public boolean validateWithoutNotify()
   {
      // Only selected rows count: an unselected invalid row doesn't make the panel invalid. For
      // example, if two rows are selected and one is invalid, the result is false and the generic
      // error is shown.
      boolean valid = true;
      boolean hasSelection = false;
      for (OrganizationMembershipRowData rowData : rowDataList)
      {
         if (rowData.isSelected())
         {
            valid &= rowData.isValid();
            hasSelection = true;
         }
      }
      // With no selection, the specific message wins and the result is false whatever the row
      // flags say.
      if (!hasSelection)
      {
         inputErrorDisplay.show(MESSAGES.oneOrganizationNeedsToBeSelected());
         return false;
      }
      if (valid)
      {
         inputErrorDisplay.hide();
      }
      else
      {
         inputErrorDisplay.show();
      }
      return valid;
   }

   public boolean isModified()
   {
      // Changes to rows that aren't selected are ignored here.
      boolean hasModifiedRowData = false;
      List<OrganizationMembership> selectedOrganizationMembershipList = new ArrayList<>();
      for (OrganizationMembershipRowData rowData : rowDataList)
      {
         if (rowData.isSelected())
         {
            selectedOrganizationMembershipList.add(rowData.getSubject());
            if (rowData.isModified())
            {
               hasModifiedRowData = true;
            }
         }
      }

      // The panel counts as modified when the selected count changes, when a selected subject is
      // missing from the original list, or when a selected row reports itself modified. For
      // example, a selection of {A,B} changed to {A,C} keeps the same size but fails containsAll,
      // so the result is true.
      return  (originalSelectedOrganizationMembershipList.size() != selectedOrganizationMembershipList.size() ||
              !originalSelectedOrganizationMembershipList.containsAll(selectedOrganizationMembershipList)
              || hasModifiedRowData);
   }
}
