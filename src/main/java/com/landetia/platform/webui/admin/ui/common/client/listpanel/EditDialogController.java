package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.wx.dialog.client.AbstractDialogPanelController;
import com.landetia.wx.dialog.client.WxDialogBox;
import com.landetia.wx.forminput.client.ValidationObserver;
import com.landetia.wx.table.client.data.RowData;

import java.util.List;

/**
 * EditDialog is the glue between domain classes and form input controls.
 * This abstract dialog class is for all common functionality used in administrative dialogs.
 * 
 * @param <T> Domain object class
 */
public abstract class EditDialogController<T, R extends RowData<T>> extends AbstractDialogPanelController implements ValidationObserver  {

    private static final AdminCommonMessages MESSAGES = GWT.create(AdminCommonMessages.class);

    protected static final int DEFAULT_WIDTH = 800;
    
    protected DataService<T, R> dataService;
    
    protected R rowData;
    
    protected T subject;
    
    protected boolean isEdit;
    
    protected WxDialogBox dialogBox;	
        
	/**
	 * Initializes the controller for edit (for updating existing subject).
	 * 
	 * @param dataService data service to use to saving data
	 * @param rowData  the rowData object, including subject of edit content
	 */
	public void init(DataService<T, R> dataService, R rowData) {
		this.dataService = dataService;		
		this.rowData = rowData;
		// The subject is taken from the row, so edits change the object the row holds.
		this.subject = rowData.getSubject();		
		isEdit = true;
	}
	
	/**
	 * Initializes the controller for adding a new subject.
	 * 
	 * @param dataService data service to use to saving data
	 */
	public void init(DataService<T, R> dataService) {
		this.dataService = dataService;
		this.subject = getNewSubject();
		isEdit = false;
	}

	/**
	 * Creates a new T object to be added. 
	 */
	protected abstract T getNewSubject();

	/**
	 * Method to save edited or added data in EditDialog 
	 */
	protected void saveSubject() {
    	// Save or update data
    	dataService.securedSaveData(subject, rowData);    	
	}    	   
    
    public int getDialogWidth() {
        return DEFAULT_WIDTH;
    }

    /**
     * Zero height is passed to the dialog box, where the layout decides what it means.
     */
    public int getDialogHeight() {
        return 0;
    }
        
    public boolean showDialogCenterHeader() {
        return true;
    }

    public boolean centerButtons() {
        return false;
    }    
            
    public String getButtonOneText() {
        return MESSAGES.save();
    }

    public String getButtonTwoText() {
        return MESSAGES.cancel();
    }


    /**
     * A null text is returned for the third button.
     */
    public String getButtonThreeText() {
        return null;
    }

    public boolean onButtonTwoClicked() {
        return true;
    }
    
    public boolean onButtonThreeClicked() {
        return true;
    }

    public WxDialogBox getDialogBox() {
        return dialogBox;
    }
    
    public void setDialogBox(WxDialogBox dialogBox) {
        this.dialogBox = dialogBox;
    }

    /**
     * Return list of {@link FlowPanel}s that will be placed into 
     * {@link com.landetia.wx.dialog.client.WxDialogBox} center panes. 
     * 
     * @return List of {@link FlowPanel}s.
     */
    public List<FlowPanel> getDialogCenterPanels() {
    	List<FlowPanel> formInputPanelList = getInputFormPanels();
    	// Validation runs once after the panels are built so the save button starts in the correct
    	// enabled state.
    	onValidate(false); // default
        return formInputPanelList;
    }

    /**
	 * @return List of InputFormPanels
	 */
	public abstract List<FlowPanel> getInputFormPanels();
	
	/**
	 * @return true if data in form is valid
	 */
	public abstract boolean validateInputForms();
    
    @Override
	public void onValidate(boolean valid) {
		// enable the save button only when all forms are valid
		getButtonEnableHandler().onEnableButtonOne(this.validateInputForms());
	}
}
