/*
 * Builds the admin list screen from a UiBinder template, with a header text, a search box, a help
 * button, an add-new button and a data grid, and hands all content and actions to the
 * ListPanelController it is given. The controller must be stored before binding runs, because the
 * UiFactory methods called during binding read it. Search keystrokes and clicks on help and
 * add-new go straight to the controller. Callers can add widgets to the header and footer strips
 * afterwards.
 */
package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;

/**
 * Administrator list panel
 *
 */
public class AdminListPanel extends ResizeComposite {
	
    private static final AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();   
    private static final AdminCommonMessages MESSAGES = GWT.create(AdminCommonMessages.class);   
        
    interface Binder extends UiBinder<DockLayoutPanel, AdminListPanel> {}    
    private static final Binder binder = GWT.create(Binder.class);	
    
    @UiField Label headerText;
    @UiField Label searchLabel; 
    @UiField TextBox searchBox;
    @UiField PushButton helpButton;   
    
    @UiField DockLayoutPanel listDockLayoutPanel;
    @UiField DockLayoutPanel mainDockLayoutPanel;  
    
    @UiField FlowPanel listHeader;
    @UiField FlowPanel listFooter;    
       
    /**
     * Assigned first in the constructor because createAndBindUi calls the UiFactory methods, which
     * use it.
     */
    protected final ListPanelController controller;

	/**
	 * Admin List panel constructor
	 */
    public AdminListPanel( final ListPanelController controller) {
               
        this.controller = controller;
        
        // Injected before binding so the styles exist when the template's widgets first render.
        CSS.ensureInjected();        
        
        // Binding calls createAddNewButton and createDataGrid to build those template widgets.
        initWidget(binder.createAndBindUi(this));     
        
        headerText.setText(controller.getHeaderText());
        searchLabel.setText(MESSAGES.search());
        
        // Ensure Debug ID for test automation
        String debugHeaderText = controller.getHeaderText().replaceAll("\\s", "-");
        // Whitespace becomes hyphens, so a header "User Groups" yields the id
        // "User-Groups-searchBox".
        searchBox.ensureDebugId(debugHeaderText + "-searchBox");
        helpButton.ensureDebugId(debugHeaderText + "-helpButton");
    }  
    
    /**
     * When editing is not allowed the button is still created but hidden, so the template always
     * gets a button to bind its click handler to.
     */
    @UiFactory Button createAddNewButton() {
    	Button addNewButton = GWT.create(Button.class);
		if (controller.isAllowEdit()) {
			addNewButton.setText(controller.getNewButtonText());
	    	addNewButton.addStyleName(CSS.buttonTheme());
	    	addNewButton.addStyleName(CSS.addNewButton());
	        // Ensure Debug ID for test automation
		    addNewButton.ensureDebugId(controller.getNewButtonText().replaceAll("\\s", "-") + "-button");
		} else {           
			addNewButton.setVisible(false);
		}
		return addNewButton;
	}
    
    /**
     * Besides building the grid, the controller links its data service to the grid's data
     * provider, so later loads fill this grid.
     */
    @UiFactory DataGrid createDataGrid() {
		return controller.getDataGrid(); 
	}
      
    @UiHandler("helpButton")
    void helpButtonClick(ClickEvent event) {   
           
       // Opens the help page in a new browser window or tab.
       Window.open(controller.getHelpUrl(), "_blank", "");
    }       
           
    @UiHandler("addNewButton")
    void addNewButtonClick(ClickEvent event) {
        controller.onNewButtonClicked();
    }           
   
    @UiHandler("searchBox")
    void searchBoxKey(KeyUpEvent event) {              
    	// Runs on every key release, even one that leaves the text unchanged, and passes the full
    	// current text as the new filter.
    	controller.onSearchChanged(searchBox.getText());
    }
	
    /**
     * Each call resets the header strip size, so with several widgets the last size wins. Both
     * panels are forced to lay out again so the change shows at once.
     */
    public void addHeaderWidget(Widget widget, int size) {
        listHeader.add(widget);
        listDockLayoutPanel.setWidgetSize(listHeader, size);
        listDockLayoutPanel.forceLayout();
        mainDockLayoutPanel.forceLayout();
    }
        
    /**
     * Works like addHeaderWidget, but for the footer strip.
     */
    public void addFooterWidget(Widget widget, int size) {
        listFooter.add(widget);
        listDockLayoutPanel.setWidgetSize(listFooter, size);
        listDockLayoutPanel.forceLayout();
        mainDockLayoutPanel.forceLayout();
    }
}
