/*
 * A searchable, multi-select grid of map view contexts built with UiBinder. initialize fills the
 * rows and pre-selects the given ids. Typing in the search box filters by text. updateValue writes
 * the current selection back into a caller's id list. isModified compares that selection against
 * the ids given to initialize. validate always succeeds and notifies the observer.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.mapviewcontextpanel;

import com.google.gwt.core.client.GWT;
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
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelCss;
import com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel.DefaultListPanelResources;
import com.landetia.platform.webui.admin.ui.common.client.formlistpanel.MultiSelectionFormListPanel;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextCss;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextResources;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.table.client.data.StringDataFilter;

import java.util.ArrayList;
import java.util.List;

public class MapViewContextListPanel
  extends MultiSelectionFormListPanel<MapViewContext, MapViewContextRowData>
{
  private static final AdminViewContextCss CSS = AdminViewContextResources.INSTANCE.css();
  private static final DefaultListPanelCss LIST_PANEL_CSS = DefaultListPanelResources.INSTANCE.css();
  private static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);
  private static final Binder BINDER = GWT.create(Binder.class);

  @UiField
  Label headerLabel;

  /**
   * Provided fields must be set before createAndBindUi runs, which is why the constructor assigns
   * errorIcon and errorLabel first.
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
   * Holds rows in contextList order. The same list is handed to the data provider, and updateValue
   * and isModified iterate over it.
   */
  protected List<MapViewContextRowData> rowDataList = new ArrayList<>();
  protected InputErrorDisplay inputErrorDisplay;
  /**
   * The reference passed to initialize is kept as is, not copied. Passing that same list to
   * updateValue would clear it and refill it with the current selection.
   */
  protected List<Long> originalSelectedMapViewContextList;

  public MapViewContextListPanel()
  {
    // Styles are injected before any style names are added below.
    CSS.ensureInjected();
    LIST_PANEL_CSS.ensureInjected();

    inputErrorDisplay = new InputErrorDisplay("error", false, true);
    inputErrorDisplay.hide();

    errorIcon = inputErrorDisplay.getErrorIcon();
    errorIcon.addStyleName(CSS.projectionErrorIcon());

    errorLabel = inputErrorDisplay.getErrorMessageLabel();
    errorLabel.addStyleName(CSS.projectionErrorLabel());

    initWidget((Widget)BINDER.createAndBindUi(this));

    headerLabel.addStyleName(CSS.formInputHeaderLabel());
    headerLabel.addStyleName(CSS.projectionHeaderLabel());
    searchLabel.setText(MESSAGES.search());
    searchBox.ensureDebugId("mapviewcontext-searchBox");

  }

  @UiFactory
  DataGrid createDataGrid()
  {
    // The key provider keys rows by subject id, so the selection model matches rows by id rather
    // than by object identity.
    DataGrid grid = getMultiSelectionDataGrid(new MapViewContextColumnFactory(), MapViewContextRowData.KEY_PROVIDER);
    grid.ensureDebugId("mapviewcontext-dataGrid");
    return grid;
  }

  @UiHandler("searchBox")
  void searchBoxKey(KeyUpEvent event)
  {
    ((StringDataFilter)adminGrid.getDataProvider().getFilter()).setString(searchBox.getText());
  }

  /**
   * Each row is marked selected exactly when its id is in selectedContextIds, using Long.equals.
   * Rows are appended to rowDataList, which is then handed to the data provider.
   */
  public void initialize(List<MapViewContext> contextList, List<Long> selectedContextIds)
  {
    originalSelectedMapViewContextList = selectedContextIds;

    for (MapViewContext mapViewContext : contextList)
    {
      MapViewContextRowData rowData = new MapViewContextRowData(mapViewContext);
      // mark already selected ones
      selectionModel.setSelected(rowData, selectedContextIds.contains(rowData.getSubject().getId()));
      rowDataList.add(rowData);
    }

    getDataProvider().setListData(rowDataList);
  }

  public void updateValue(List<Long> mapViewContextIds)
  {
    // The output list is cleared and refilled with the selected ids in row order, so it must be
    // mutable.
    mapViewContextIds.clear();

    for (MapViewContextRowData rowData : rowDataList)
    {
      if (selectionModel.isSelected(rowData))
      {
        mapViewContextIds.add(rowData.getSubject().getId());
      }
    }
  }

  public boolean validate()
  {
    // validateWithoutNotify always returns true, so the observer is always told the panel is
    // valid.
    boolean valid = validateWithoutNotify();
    notifyValidationObserver(valid);
    return valid;
  }

  public boolean validateWithoutNotify()
  {
    return true;
  }

  public boolean isModified()
  {
    List<Long> selectedMapViewContextList = new ArrayList<>();

    for (MapViewContextRowData rowData : rowDataList)
    {
      if (selectionModel.isSelected(rowData))
      {
        selectedMapViewContextList.add(rowData.getSubject().getId());
      }
    }

    // This compares as sets with a size check. Original [1, 2] against selected [2, 1] is not
    // modified, while [1, 2] against [1, 3] is modified because 3 is missing from the original.
    return ((originalSelectedMapViewContextList.size() != selectedMapViewContextList.size())
      || (!originalSelectedMapViewContextList.containsAll(selectedMapViewContextList)));
  }

  // UI binder interface
  interface Binder
    extends UiBinder<DockLayoutPanel, MapViewContextListPanel>
  {
  }

}
