/*
 * Builds a form row set with three radio buttons that share one group, so only one can be
 * selected: create new, copy from an existing application, or import from a file. The copy option
 * carries a single-choice selector of applications taken from the shared ApplicationData. The
 * import option carries a file chooser inside its own upload form. A shared handler enables the
 * selector or the file chooser to match the selected radio. getValue turns the current choice into
 * a fresh ApplicationData.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.wx.forminput.client.admin.AdminFlowTableFormInput;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;

public class DesktopFormInput extends AdminFlowTableFormInput<ApplicationData> {

    private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);
    private static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();

    /**
     * The same group name on all three RadioButtons is what makes them mutually exclusive.
     */
    private static final String GROUP = "desktop"; // NOPMD

    protected RadioButton radioCreate;
    protected RadioButton radioCopy;
    protected RadioButton radioImport;

    protected AdminSingleChoiceInput<Application> applications;
    protected FileUpload fileUpload;

    protected ApplicationData applicationData;
    protected boolean isEdit;

    public DesktopFormInput(ApplicationData applicationData, boolean isEdit) {
        this.applicationData = applicationData;
        this.isEdit = isEdit;

        radioCreate = new RadioButton(GROUP, MESSAGES.createNew());
        radioCreate.addStyleName(CSS.radioButton());
        // Create is the starting choice, which matches the file chooser being disabled here and
        // the selector being disabled by updateListBox.
        radioCreate.setValue(true);
        // Every radio gets a handler that reads all three radios, so whichever radio fires, both
        // dependent controls are recomputed from the current state.
        radioCreate.addValueChangeHandler(buildRadioHandler());

        radioCopy = new RadioButton(GROUP, MESSAGES.copyFrom());
        radioCopy.addStyleName(CSS.radioButton());
        radioCopy.addValueChangeHandler(buildRadioHandler());

        radioImport = new RadioButton(GROUP, MESSAGES.importFrom());
        radioImport.addStyleName(CSS.radioButton());
        radioImport.addValueChangeHandler(buildRadioHandler());

        // create radio no file
        FlowPanel createRadioPanel = new FlowPanel();
        createRadioPanel.add(radioCreate);
        
        // to force new line for each row replace first parameter as empty string for other rows
        add(MESSAGES.desktop(), createRadioPanel, null);

        // create radio copy from
        FlowPanel copyRadioPanel = new FlowPanel();
        copyRadioPanel.add(radioCopy);
        // Must run before the next line, because it assigns the applications field that is added
        // to the panel.
        createApplicationSelector();
        copyRadioPanel.add(applications);
        add("", copyRadioPanel, null);

        // create UI upload
        final FormPanel uploadForm = new FormPanel();
        // A multipart encoding and POST are needed for a FormPanel to send the contents of a
        // FileUpload.
        uploadForm.setEncoding("multipart/form-data"); // NOPMD
        uploadForm.setMethod(FormPanel.METHOD_POST);
        uploadForm.setAction("DesktopFileHandler"); // NOPMD
        uploadForm.setStyleName(CSS.displayInline());

        fileUpload = new FileUpload();
        // The browser only includes a file input in the submission when it has a name.
        fileUpload.setName("uploader"); // NOPMD
        // Disabled until the import radio is selected; the radio handler toggles it.
        fileUpload.setEnabled(false);
        uploadForm.add(fileUpload);

        FlowPanel importRadioPanel = new FlowPanel();
        importRadioPanel.add(radioImport);
        importRadioPanel.add(uploadForm);
        add("", importRadioPanel, null);
        
        // Choosing a file submits the upload form at once, before the dialog's own save.
        // uploadForm is final so that this anonymous handler can use it.
        fileUpload.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                uploadForm.submit(); 
            } 
        });
    }

    private ValueChangeHandler<Boolean> buildRadioHandler() {
        return new ValueChangeHandler<Boolean>() {
            public void onValueChange(ValueChangeEvent<Boolean> event) {
                // Example: clicking copy gives fileUpload disabled (import false) and applications
                // enabled (copy true).
                fileUpload.setEnabled(radioImport.getValue());
                applications.setEnabled(radioCopy.getValue());
            }
        };
    }

    /**
     * Starts with an empty choice list, then fills it from applicationData through updateListBox.
     */
    private void createApplicationSelector() {
        applications = new AdminSingleChoiceInput<Application>(new ArrayList<SelectElement<Application>>());
        applications.asWidget().addStyleName(CSS.displayInline());
        updateListBox();
    }

    /**
     * Rebuilds the choices from applicationData while keeping the previous selection where
     * possible. Example: with choices [A, B, C] and B selected, new data [A, B, C, D] reselects
     * index 1. If B is no longer present, index 0 is selected. The selector is always left
     * disabled, and the radio handler enables it again when the copy radio changes.
     */
    public void updateListBox() {
        // Skips getValue when there are no entries yet, as on the first call from
        // createApplicationSelector. A null previous selection matches nothing, so index 0 is
        // used.
        Application selectedApplication = applications.getEntries().isEmpty() ? null : applications.getValue();

        applications.clearChoices();
        int selectionIndex = 0;
        int index = 0;
        for (Application application : applicationData.getApplicationList()) {
            applications.addChoice(application.getCode(), application);
            // Matching uses Application.equals. If several entries are equal, the last one wins.
            if (application.equals(selectedApplication)) {
                selectionIndex = index;
            }
            index++;
        }
        applications.setDefaultSelectionIndex(selectionIndex);
        applications.setEnabled(false);
    }

    public ApplicationData updateValue(ApplicationData data) {
        // Only the selected option's field gets a value; the other option fields are set to null.
        // Example: copy selected with application X gives createNew false, copyFromApplication X
        // and importFile null.
        data.setCreateNew(radioCreate.getValue());
        data.setCopyFromApplication(radioCopy.getValue()? applications.getValue(): null);
        // Only the file name is recorded here; the file content is sent separately by the upload
        // form's submit.
        data.setImportFile(radioImport.getValue()? fileUpload.getFilename(): null);
        return data;
    }

    @Override
    public ApplicationData getValue() {
        // Builds a new object on each call, so the shared applicationData field is never written
        // by getValue.
        ApplicationData data = new ApplicationData();
        return updateValue(data);
    }

    @Override
    public void setValue(ApplicationData data) {
        // Puts the form back on the create option.
        radioCreate.setValue(true);
        
    }

    @Override
    public boolean validate() {
        return true;
    }
    
    
}
