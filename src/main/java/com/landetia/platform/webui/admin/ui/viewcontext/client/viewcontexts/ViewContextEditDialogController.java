package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.mapviewcontextpanel.MapViewContextPanel;
import com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcegrouppanel.SourceGroupSelectorPanel;
import com.landetia.wx.sourcegroup.client.WxBrowserSourceGroupServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit dialog controller for ViewContexts.
 */
public class ViewContextEditDialogController extends EditDialogController<ViewContext, ViewContextRowData> {

    protected static final AdminViewContextMessages MESSAGES = GWT
            .create(AdminViewContextMessages.class);

    /** Form inputs. */
    private ViewContextFormInput viewContextFormInput;
    private RegionFormInput regionFormInput;
    private MapViewContextPanel mapViewContextPanel;
    private SourceGroupSelectorPanel sourceGroupSelectorPanel;

    /** Available ViewContext data. */
    private ViewContextData viewContextData;

    /**
     * Initialize the ViewContext edit controller.
     *
     * @param viewContextData Available ViewContext data.
     */
    public ViewContextEditDialogController(ViewContextData viewContextData) {
        this.viewContextData = viewContextData;
    }

    /**
     * @return A new empty ViewContext.
     */
    @Override
    protected ViewContext getNewSubject() {
        // A new subject has a null bounding area until the dialog is saved.
        return new ViewContext();
    }

    /**
     * @return Title for the dialog.
     */
    @Override
    public String getDialogTitle() {
         // isEdit is set by the base controller and chooses between the edit and add titles.
         return isEdit ? MESSAGES.editViewContext() : MESSAGES.addViewContext();
    }

    /**
     * @return Header for the dialogs center section.
     */
    public String getDialogCenterHeaderText() {
         return MESSAGES.viewContext();
    }

    /**
     * Get all form panels.
     *
     * @return List of form panels.
     */
    @Override
    public List<FlowPanel> getInputFormPanels() {
        // Create enabledInputForms list
        List<FlowPanel> inputFormPanelList = new ArrayList<FlowPanel>();
        // Panels appear in this order. The view context form is built first and registers itself
        // as the validation handler on the data service.
        inputFormPanelList.add(createViewContextFormInput());
        inputFormPanelList.add(createRegionFormInput());
        inputFormPanelList.add(createSourceGroupSelectorForm());
        inputFormPanelList.add(createMapViewContextListPanel());
        return inputFormPanelList;
    }

    /**
     * Initialize the ViewContext information form.
     *
     * @return ViewContext information form.
     */
    private FlowPanel createViewContextFormInput() {

        // The data service is expected to be a ViewContextDataService; any other type fails this
        // cast.
        viewContextFormInput = new ViewContextFormInput((ViewContextDataService)dataService, isEdit);

        // set ViewContext to be updated
        if (isEdit) {
            viewContextFormInput.initialize(subject);
        }

        // Add validation observer
        viewContextFormInput.setValidationObserver(this);

        return viewContextFormInput.getPanel();
    }

    /**
     * Create region selection form input.
     *
     * @return Region selection form input.
     */
    private FlowPanel createRegionFormInput() {

        // Create the region form input
        regionFormInput = new RegionFormInput();

        // set ViewContext's region to be updated
        if (isEdit) {
            // Only in edit mode; a new context keeps the form's zero defaults.
            regionFormInput.initialize(subject.getBoundingArea());
        }

        // Add validation observer
        regionFormInput.setValidationObserver(this);

        // Create panel
        return regionFormInput.getPanel(MESSAGES.region());
    }

    /**
     * Create mapviewcontext selection panel.
     *
     * @return MapViewContext selection panel.
     */
    private FlowPanel createMapViewContextListPanel() {

        // Create panel
        mapViewContextPanel = new MapViewContextPanel();

        // Relies on the map view contexts already being loaded into viewContextData.
        mapViewContextPanel.initializeData(
                viewContextData.getMapViewContextList(),
                subject.getMapViewContextIds());

        // Add validation observer
        mapViewContextPanel.setValidationObserver(this);

        return mapViewContextPanel.getPanel(MESSAGES.mapViewContexts());
    }

    /**
     * Create and initialize the source group selection form.
     *
     * @return A new source group selection form.
     */
    private FlowPanel createSourceGroupSelectorForm() {

        sourceGroupSelectorPanel = new SourceGroupSelectorPanel();

        // A missing source group becomes an empty id, meaning nothing is preselected.
        String currentlySelectedGroupId = (subject
                .getSourceGroupId() == null) ? "" : subject.getSourceGroupId();

        // Get source groups
        sourceGroupSelectorPanel.isLoading(true);
        sourceGroupSelectorPanel.setIsLoadingMessage(MESSAGES.loadingSourceGroups());

        // Loads asynchronously, so the panel is returned while still loading and is filled in
        // later.
        WxBrowserSourceGroupServiceFactory.getInstance().getSelectableSourceGroups().
        toList().
        subscribe(groups -> {
            sourceGroupSelectorPanel.initializeData(groups, currentlySelectedGroupId);
            sourceGroupSelectorPanel.isLoading(false);
        }, error -> {
            // On failure the loading flag stays set and the message shows the error text.
            sourceGroupSelectorPanel.setIsLoadingMessage(MESSAGES.loadingSourceGroupsFailed() + ' ' + error.getMessage());
        });

        // Add validation observer
        sourceGroupSelectorPanel.setValidationObserver(this);

        // Create panel
        return sourceGroupSelectorPanel.getPanel(MESSAGES.sourceGroup());
    }

    /**
     * Update the input parameters to the subject and pass it to the data service to be saved.
     */
    @Override
    public boolean onButtonOneClicked() {

        boolean valid = validateInputForms();

        // Update and save if valid
        if (valid) {

            // Created here because regionFormInput writes into the area in place and a new subject
            // has none.
            if (subject.getBoundingArea() == null) {
                subject.setBoundingArea(new BoundingArea());
            }

            // Update every form with subject
            viewContextFormInput.updateValue(subject);
            regionFormInput.updateValue(subject.getBoundingArea());
            sourceGroupSelectorPanel.updateValue(subject);
            // Updates the subject's id collection in place instead of setting a new list.
            mapViewContextPanel.updateValue(subject.getMapViewContextIds());

            // save subject
            saveSubject();

            return true;
        }

        // Validation errors will be shown to user
        return false;
    }

    /**
     * Checks that all inputs have been given.
     * @return true if all fields are valid
     */
    public boolean validateInputForms() {

        // Check if forms are initialized and modified
        if (mapViewContextPanel != null && (viewContextFormInput.isModified()
                || regionFormInput.isModified()
                || sourceGroupSelectorPanel.isModified()
                || mapViewContextPanel.isModified())) {

            boolean valid = true;

            // &= rather than && so that every form is validated and shows its own errors.
            valid &= viewContextFormInput.isValid();
            // These checks validate without notifying the observer, so checking does not start
            // another validation callback.
            valid &= regionFormInput.validateWithoutNotify();
            valid &= sourceGroupSelectorPanel.validateWithoutNotify();
            valid &= mapViewContextPanel.validateWithoutNotify();

            return valid;
        }

        return false;
    }
}
