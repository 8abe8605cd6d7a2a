/*
 * Drives the system-properties edit tab by keeping a local list of properties that every step
 * reads or changes. loadData fills that list from the async service, setData rebuilds the form
 * from it, and the first button sends the form's values to the service before merging them back
 * into the list. Properties are matched by key, so a key already in the list only has its value
 * replaced, while a new key is appended. The second button discards edits by redrawing the form
 * from the same list.
 */
package com.landetia.platform.webui.admin.ui.system.client.systemproperties;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.wx.common.client.messages.Messages;
import com.landetia.wx.common.client.messages.StatusMessages;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.client.systemproperty.SystemPropertyGWTServiceAsync;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class SystemPropertiesController extends EditPanelController  {

	private static final Logger logger = Logger.getLogger(SystemPropertiesController.class.getName());
	
	final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	final static StatusMessages STATUS_MESSAGES = GWT.create(StatusMessages.class);

	SystemPropertyGWTServiceAsync systemPropertyService = SystemPropertyGWTServiceAsync.Util.getInstance();
	SystemPropertiesFormInput systemPropertiesFormInput = GWT.create(SystemPropertiesFormInput.class);
	List<ClientSystemProperty> properties = new ArrayList<ClientSystemProperty>();
	
	public SystemPropertiesController(TabController tabController, TabSelection tabSelection, 
			boolean allowEdit) {
		super(tabController, tabSelection, allowEdit);
		// Read-only mode is set before any data arrives; disableEdit also records a flag that the
		// form applies to the inputs it builds later when setData runs.
		if (!allowEdit) {
			systemPropertiesFormInput.disableEdit();
		}
	}

	@Override
	public String getHeaderText() {
		return MESSAGES.systemPropertiesHeader();
	}

	@Override
	public FlowPanel getFormPanel() {
		// The controller registers itself as the form's validation observer each time the panel is
		// requested, so the form's value-change validation reaches the inherited handler.
		systemPropertiesFormInput.setValidationObserver(this);
		return systemPropertiesFormInput.getPanel();
	}

	@Override
	public int getButtonPanelLeftMargin() {
		return 203;
	}

	@Override
	public boolean onButtonOneClicked() {		
		// Nothing is sent unless the form reports a change; the form's own check always passes.
		if (validateInputForms()) {
			saveSystemProperty(systemPropertiesFormInput.getValue());
		}
		
		return true;
	}

	@Override
	public boolean onButtonTwoClicked() {
		// Edits are dropped by redrawing the form from the last loaded or saved list, not by
		// asking the server again.
		setData();
		return true;
	}

	@Override
	public void loadData() {
		systemPropertyService.loadAll(new AsyncCallback<List<ClientSystemProperty>>() {
			@Override
			public void onFailure(Throwable caught) {
				logger.finer("SystemPropertyService read system properties failure: "
						+ caught.getMessage());

				DataService.displayServerErrorDialogMessage(MESSAGES.errorLoadingSystemProperties(),
						new String[] { caught.getMessage() });
				
				// Besides the dialog, the failure is passed on to GWT's global handler, but only
				// when one has been installed.
				if (GWT.getUncaughtExceptionHandler() != null) {
					GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
				}
			}
			@Override
			public void onSuccess(List<ClientSystemProperty> result) {
				// The result must be merged first, because setData reads only the field, not this
				// result.
				addOrUpdateProperties(result);
				setData();
			}
		});
	}

	protected void saveSystemProperty(final List<ClientSystemProperty> properties) {
		systemPropertyService.saveOrUpdate(properties, new AsyncCallback<Boolean>() {

			@Override
			public void onFailure(Throwable caught) {
				logger.finer("SystemPropertyService save system properties failure: "
						+ caught.getMessage());
				
				DataService.displayServerErrorDialogMessage(MESSAGES.errorSavingSystemProperties(),
						new String[] {caught.getMessage()});
				
				if (GWT.getUncaughtExceptionHandler() != null) {
					GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
				}
			}

			@Override
			public void onSuccess(Boolean result) {
				// The merge happens only after the server accepts the save, so a failed save
				// leaves both the local list and the unsaved edits in the form as they were.
				addOrUpdateProperties(properties);
				setData();
				Messages.getInstance().triggerActionMessage(STATUS_MESSAGES.saveSucceed(), true);
			}
		});
	}
	
	protected void setData() {
		systemPropertiesFormInput.initialize(properties);
		// Values that were just loaded must not count as edits, or the next save would go through
		// without any user change.
		systemPropertiesFormInput.clearModified(); 
		// False matches validateInputForms, which is false while nothing is modified.
		onValidate(false);
	}

	void addOrUpdateProperties(List<ClientSystemProperty> properties) {
		for(ClientSystemProperty clientSystemProperty: properties)
			addOrUpdateProperty(clientSystemProperty);
	}
	
	void addOrUpdateProperty(ClientSystemProperty property) {
		// Example: if the list holds key "a" with value "1", merging "a" with "2" updates that
		// entry in place, while merging a new key "b" appends the given object itself.
		ClientSystemProperty currentProperty = findProperty(property.getKey(), this.properties);
		if (currentProperty != null)
			currentProperty.setValue(property.getValue());
		else 
			this.properties.add(property);
	}
	
	/**
	 * Linear search that returns the first entry whose key equals the given key, or null when none
	 * does; the key must not be null, because equals is called on it.
	 */
	public static ClientSystemProperty findProperty(String key, List<ClientSystemProperty> properties) {
		for(ClientSystemProperty property: properties)
			if (key.equals(property.getKey()))
				return property;
		
		return null;
	}
	
	@Override
	public boolean validateInputForms() {
		// The form's check always returns true, so in practice only whether something was edited
		// decides if a save happens.
		return systemPropertiesFormInput.isModified() && systemPropertiesFormInput.validateWithoutNotify();
	}

}
