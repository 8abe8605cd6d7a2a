package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.DataGrid;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminGrid;
import com.landetia.wx.table.client.data.RowData;
import com.landetia.wx.table.client.data.StringDataFilter;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Common controller class for Administrator controllers
 * 
 * This class is also a TabSelectionHandler, so data is loaded when its tab is selected.
 * Implement TabSelectionHandler::loadData method instead.
 * 
 * @param <T> Domain object class
 */
public abstract class ListPanelController<T, R extends RowData<T>> extends TabSelectionHandler {

    protected static final AdminCommonMessages COMMON_MESSAGES = GWT.create(AdminCommonMessages.class);
 
    /** Admin common grid data grid component */
    protected AdminGrid<T, R> adminGrid;
        
    /** All the abstract load save etc. related to data is in this class */
    protected DataService<T, R> dataService;
    
    protected boolean allowEdit;
	
	/**
	 * Constructor for controller
	 *
	 * @param tabController       the tab controller
     * @param tabSelection        the tab selection
	 */
    public ListPanelController(TabController tabController, TabSelection tabSelection) {
		this (tabController, tabSelection, true);
	}    
	
	/**
	 * Constructor for controller
	 *
	 * @param tabController       the tab controller
     * @param tabSelection        the tab selection
     * @param allowEdit false if edit not allowed, list only
	 */
	public ListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
		super(tabController, tabSelection);
		this.allowEdit = allowEdit;
		// Abstract method called from the constructor, so a subclass's getDataService runs before
		// that subclass's own fields are set.
		dataService = getDataService();
	}

	/**
	 * This constructor does not register for tab selection; the caller must route selection events
	 * or call loadData itself.
	 */
	public ListPanelController(TabSelection tabSelection, boolean allowEdit) {
		super(tabSelection);
		this.allowEdit = allowEdit;
		dataService = getDataService();
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}
    
    /**
	 * Return the panel Header Text
	 */
	public abstract String getHeaderText();
	
	/**
	 * return "Add new button" text
	 */
	public abstract String getNewButtonText();
	
	/**
	 * return Help URL string for Admin panels
	 */
	public abstract String getHelpUrl();
	       
    public abstract AdminColumnFactory<T, R> getColumnFactory();
	
    /**
     * Return the DataService related to the Administrator view, override this
     * to use own custom DataService related to the Panel. 
     */
    public abstract DataService<T, R> getDataService();
    
    /**
     * Return the EditDialogController related to the Administrator view, override this
     * to use own custom EditDialog related to the Panel. 
     */
    public abstract EditDialogController<T, R> getEditDialogController();

    /**
     * Return the dialog title for delete dialog
     */
    public abstract String getDeleteDialogTitle();
   
    /**
     * Create and return the common {@link DataGrid} component 
     * 
     * @return The Datagrid component 
     */
    public DataGrid<R> getDataGrid() {    	
    	// Creates a new grid and replaces adminGrid on each call, and points the data service at
    	// the new grid's provider, so call it once per panel.
    	AdminColumnFactory<T, R> columnFactory = getColumnFactory();
    	columnFactory.setListPanelController(this);
    	adminGrid = new AdminGrid<T, R>();
        DataGrid<R> dataGrid =  adminGrid.getGrid(columnFactory);
        
        // Ensure debug id for WebUI automation
    	dataGrid.ensureDebugId(getHeaderText().replaceAll("\\s", "-") + "-dataGrid");
        dataService.setDataProvider(adminGrid.getDataProvider());
        return dataGrid;
    }
	
	/**
	 * Loads the list data from server 
	 */
	@Override
	public void loadData() {			
		
		// The grid shows a loading text while the asynchronous load runs.
		adminGrid.setNoDataText(COMMON_MESSAGES.loadingData());

		// Get data
        dataService.loadData();		
	}
	
	/**
	 * Change filter for Admin panel grid
	 */
	public void onSearchChanged( String searchString ) {		
    	
        // The grid's filter is assumed to be a StringDataFilter; any other filter type throws
        // here.
        StringDataFilter dataFilter = (StringDataFilter) adminGrid.getDataProvider().getFilter();
        dataFilter.setString(searchString);
    }	
	
	public void onNewButtonClicked() {
	    if (allowEdit) {
	        // Each click gets a controller from the factory method and a new dialog; init picks
	        // add or edit mode.
	        final EditDialogController<T, R> editDialogController = getEditDialogController();
	        editDialogController.init(dataService);
    		EditDialog editDialog = new EditDialog(editDialogController);
    		editDialog.show();
        }
    }
	
    public void onEditClicked(R rowData) {
        if (allowEdit) {
            final EditDialogController<T, R> editDialogController = getEditDialogController();
            editDialogController.init(dataService, rowData);
            EditDialog editDialog = new EditDialog(editDialogController);
            editDialog.show();
        }
    }

    /**
     * Unlike add and edit, deleting is not gated by allowEdit here.
     */
    public void onDeleteClicked(R rowData, String rowName) {
    	DeleteDialog deleteDialog = new DeleteDialog<>(dataService, rowData, rowName, getDeleteDialogTitle());
        deleteDialog.show();
    }
    
    public void setDataService( DataService<T, R> dataService ) {
    	this.dataService = dataService;
    }
}
