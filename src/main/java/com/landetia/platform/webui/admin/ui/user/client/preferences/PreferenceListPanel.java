/*
 * Composite view for a preference list. It shows a selection box of codes, a search box, a help
 * button and the data grid that the controller supplies. Choosing a value writes it into the
 * shared PreferenceData and makes the controller reload the grid. Search text is forwarded to the
 * controller. The panel registers with the data service so that each new selection list rebuilds
 * the box from PreferenceData.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.wx.forminput.client.SingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferenceListPanel extends ResizeComposite
        implements
        ListChangeHandler {

    private static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();
    private static final AdminUserMessages MESSAGES = GWT
            .create(AdminUserMessages.class);
    private static final Binder BINDER = GWT.create(Binder.class);

    interface Binder extends UiBinder<DockLayoutPanel, PreferenceListPanel> {
    }

    @UiField
    public Label listBoxLabel;

    /**
     * Built by createUserListBox before binding, because provided=true makes UiBinder use this
     * field's value instead of creating the widget.
     */
    @UiField(provided = true)
    public AdminSingleChoiceInput<String> listBox;

    @UiField
    public Label headerText;

    @UiField
    public Label searchLabel;

    @UiField
    public TextBox searchBox;

    @UiField
    public PushButton helpButton;

    protected PreferenceListPanelController controller;

    /**
     * Leaves the controller null and the widget uninitialized; only the stylesheet is injected.
     */
    protected PreferenceListPanel() {
        CSS.ensureInjected();
    }

    public PreferenceListPanel(PreferenceListPanelController controller) {
        this.controller = controller;
        CSS.ensureInjected();
        createUserListBox(controller.getPreferenceData());
        initWidget(BINDER.createAndBindUi(this));
        initAfterBinding();
    }

    protected void initAfterBinding() {
        listBoxLabel.setText(controller.getSelectionLabel());
        headerText.setText(controller.getHeaderText());

        searchLabel.setText(MESSAGES.search());
        searchBox.ensureDebugId("userPreferences-searchBox");

        helpButton.ensureDebugId("userPreferences-helpButton");

        // From here on, each notifyListChanged from the data service calls onListChange and
        // refills the box.
        controller.getPreferenceDataService().addListChangeHandler(this);
    }

    protected void createUserListBox(final PreferenceData preferenceData) {
        listBox = new AdminSingleChoiceInput<String>(
                new ArrayList(),
                SingleChoiceInput.Type.SELECT_FIRST);
        // Writes the chosen code into the shared PreferenceData before reloading, because the data
        // service reads the selection from there when it fetches.
        listBox.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                preferenceData.setSelection(event.getValue());
                controller.loadPreferenceData();
            }
        });
        listBox.asWidget().setWidth("inherit");
        listBox.asWidget().addStyleName(CSS.listBox());
        listBox.ensureDebugId("userPreferences-selectionBox");

        // Fills the box from whatever list PreferenceData already holds, such as a single seeded
        // code, until a fuller list arrives.
        updateListBox();
    }

    @UiFactory
    public DataGrid<PreferenceRowData> createDataGrid() {
        return controller.getDataGrid();
    }

    @UiHandler("helpButton")
    public void helpButtonClick(ClickEvent e) {
        Window.open(controller.getHelpUrl(), "_blank", "");
    }

    @UiHandler("searchBox")
    public void searchBoxKey(KeyUpEvent e) {
        // Sends the whole current text on every key release, so filtering follows each keystroke.
        controller.onSearchChanged(searchBox.getText());
    }

    @Override
    public void onListChange() {
        updateListBox();
    }

    /**
     * The box is enabled only when it has two or more choices. The list is sorted in place, which
     * also reorders PreferenceData's own list. The default index is the sorted position of the
     * current selection, or 0 when that selection is null or absent. For example, [B, A, C] with
     * selection C becomes [A, B, C] with index 2.
     */
    public void updateListBox() {
        List<String> selectionList = controller.getPreferenceData()
                .getSelectionList();
        listBox.clearChoices();
        listBox.setEnabled(selectionList.size() > 1);
        int selectedParamIndex = 0;
        Collections.sort(selectionList);
        String currentSelection = controller.getPreferenceData().getSelection();
        int index = 0;
        for (String selection : selectionList) {
            listBox.addChoice(selection, selection);
            if (selection.equals(currentSelection)) {
                selectedParamIndex = index;
            }
            index++;
        }
        listBox.setDefaultSelectionIndex(selectedParamIndex);
    }

}
