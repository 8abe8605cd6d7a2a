/*
 * Shows one multiline text input for each system property, labelled with the message looked up by
 * the property's key and ordered by that label, and reads the inputs back as a new key/value list.
 * setValue rebuilds the panel and propertyInputs from scratch, while getValue walks propertyInputs
 * and copies each input's text into properties that carry the same keys. A change in any input
 * re-runs validate, which notifies the registered observer; validation itself accepts any content.
 * The allowEdit flag decides whether inputs are enabled, both for the inputs that exist now and
 * for any that setValue builds later.
 */
package com.landetia.platform.webui.admin.ui.system.client.systemproperties;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemCss;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemResources;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.forminput.client.TextInputBase;
import com.landetia.wx.forminput.client.admin.AdminStringInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemPropertiesFormInput extends FormInputPanel<List<ClientSystemProperty>> {

	/**
	 * Links one displayed input to its label and to the property it was built from; only that
	 * property's key is used when the values are read back.
	 */
	static class PropertyInput {
		String label;
		AdminStringInput input;
		ClientSystemProperty property;
	}
	final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	final static AdminSystemCss CSS = AdminSystemResources.INSTANCE.css();
	
	List<PropertyInput> propertyInputs = new ArrayList<PropertyInput>();
	boolean allowEdit = true;
	
	public SystemPropertiesFormInput() {
		super();
		CSS.ensureInjected();
		validate(); // -> Notify form validation on Edit
	}
	
	/**
	 * The flag covers inputs created by later setValue calls, and the loop covers the inputs that
	 * already exist.
	 */
	public void disableEdit() {
		allowEdit = false;
		for(PropertyInput propertyInput: propertyInputs)
			propertyInput.input.setEnabled(false);
	}
	
	/**
	 * For each input this finds the entry with the same key in the given list, appending a new one
	 * with that key if none exists, and then overwrites its value with the input's text. The list
	 * passed in is changed in place and returned, and entries whose key has no input are left as
	 * they were.
	 */
	public List<ClientSystemProperty> updateValue(List<ClientSystemProperty> properties) {
		for(PropertyInput propertyInput: propertyInputs) {
			ClientSystemProperty property = SystemPropertiesController.findProperty(propertyInput.property.getKey(), properties);
			if (property == null) {
				property = new ClientSystemProperty();
				property.setKey(propertyInput.property.getKey());
				properties.add(property);
			} 
			property.setValue(propertyInput.input.getValue());
		}
		
		return properties;
	}
	
	@Override
	public List<ClientSystemProperty> getValue() {
		List<ClientSystemProperty> properties = new ArrayList<ClientSystemProperty>();
		// Because it starts from an empty list, every entry returned is a new object, and the
		// properties the inputs were built from are never changed.
		return updateValue(properties);
	}

	@Override
	public void setValue(List<ClientSystemProperty> properties) {
		
		// Clearing both the panel and the input list lets repeated calls replace the rows instead
		// of adding to them.
		removeAll();
		propertyInputs.clear();
		
		for(ClientSystemProperty property: properties) {
			PropertyInput propertyInput = new PropertyInput();
			propertyInput.label = MESSAGES.get(property.getKey());
			propertyInput.property = property;
			propertyInput.input = createMultilineStringInput();
			// The DOM maxlength attribute limits what can be typed to 255 characters.
			propertyInput.input.getWidget().getElement().setAttribute("maxlength", "255");
			propertyInput.input.addValueChangeHandler(new ValueChangeHandler<String>() {
				@Override
				public void onValueChange(ValueChangeEvent<String> event) {
					SystemPropertiesFormInput.this.validate();
				}
			});
			
			propertyInput.input.setValue(property.getValue());
			propertyInput.input.setEnabled(allowEdit);
			propertyInputs.add(propertyInput);
		}

		// Order by label
		Collections.sort(propertyInputs, new Comparator<PropertyInput>() {
			@Override
			public int compare(PropertyInput o1, PropertyInput o2) {
				// Labels are compared by String.compareTo, which is case-sensitive, so for example
				// "Zeta" sorts before "alpha".
				return o1.label.compareTo(o2.label);
			}
		});

		// Rows are added in sorted order, and each row gets the same length hint.
		for(PropertyInput propertyInput: propertyInputs)
			add(propertyInput.label, propertyInput.input, false, 
					SafeHtmlUtils.fromSafeConstant(MESSAGES.propertiesLengthText()));
		
		// Only cell (0, 0), the first row's label cell, receives the width style.
		addCellStyleName(0, 0, CSS.systemPropertyInputLabelWidth());
		
	}

	AdminStringInput createMultilineStringInput() {
		return new AdminStringInput(TextInputBase.Type.MULTILINE);
	}
	
	/**
	 * Resets the modified state of every input, so isModified reports only changes made after this
	 * call.
	 */
	public void clearModified() {
		for(PropertyInput propertyInput: propertyInputs)
			propertyInput.input.clearModified();
	}
	
	@Override
	public boolean validate() {
		// The observer is told the result on every call; validateWithoutNotify gives the same
		// answer without any notification.
		boolean isValid = validateWithoutNotify();
		notifyValidationObserver(isValid);
		return isValid;
	}

	@Override
	public boolean validateWithoutNotify() {
		
		return true; // No mandatory fields
	}

}
