/*
 * Shows one grid row per station key from the shared StationEditorModel, with one editable text
 * box per supported locale, and saves edits back through the controller. The constructor registers
 * the panel as a model listener, so each time the controller announces new display names the grid
 * and the list of boxes are rebuilt from the model. Each blur of a box checks whether any box is
 * modified and enables or disables the save button to match. Saving builds a fresh
 * station-to-locale map from every box, replaces the model with it and asks the controller to send
 * it to the server.
 */
package com.landetia.platform.webui.admin.ui.system.client.stations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditButtonPanel;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemCss;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemResources;
import com.landetia.wx.common.client.util.ClientLocaleInfo;
import com.landetia.wx.dialog.client.buttonpanel.ButtonClickHandler;
import com.landetia.wx.forminput.client.admin.AdminTextInputBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationDisplayNamePanel extends ScrollPanel
    implements StationEditorController.StationEditModelListener, ButtonClickHandler, BlurHandler
{
    protected static final AdminSystemMessages MESSAGES =
        GWT.create(AdminSystemMessages.class);

    protected static final AdminSystemCss CSS =
        AdminSystemResources.INSTANCE.css();

    private static final String IMG_FLAGS_DIR = "img/flags/";

    private StationEditorController controller =
        StationEditorController.getInstance();

    private DataGrid namesTable = new DataGrid();
    private EditButtonPanel saveButton;

    private List<DisplayNameTextBox> displayNameBoxes =
        new ArrayList<DisplayNameTextBox>();

    private VerticalPanel mainPanel;

    /**
     * Set by intialize and read by initTableContent for each box it builds, so intialize has to
     * run before the first model notification; until then it is false and boxes would be created
     * disabled.
     */
    private boolean allowEdit;

    public StationDisplayNamePanel()
    {
        controller.registerModelListener(this);

        setWidth("100%");

        mainPanel = new VerticalPanel();
        mainPanel.setWidth("100%");
        mainPanel.add(namesTable);

        saveButton = new EditButtonPanel(this, 6);
        saveButton.setButtonTwoText(null);
        mainPanel.add(saveButton);

        setWidget(mainPanel);
    }

    public void intialize(boolean allowEdit)
    {
        this.allowEdit = allowEdit;
        // The removed save button is still referenced, so onBlur keeps calling onEnableButtonOne
        // on it while it is off screen.
        if (!allowEdit)
            mainPanel.remove(saveButton);
    }

    @Override
    public boolean onButtonOneClicked() {
        updateDisplayNames();
        return false;
    }

    @Override
    public boolean onButtonTwoClicked() {
        return false;
    }

    @Override
    public boolean onButtonThreeClicked() {
        return false;
    }

    @Override
    public void displayNamesChanged()
    {
        // Notifications can arrive while the model is still null, and initTableContent would fail
        // iterating a null map, so nothing is rebuilt then.
        if (StationEditorModel.get().getModel() == null)
            return;

        initTableContent();
    }

    public void initTableContent()
    {
        Map<String, Map<String, String>> model =
            StationEditorModel.get().getModel();

        String[] locales = ClientLocaleInfo.getSupportedLocalesAsStringArray();
        String[] localesNames = ClientLocaleInfo
            .getSupportedLocaleNamesAsStringArray();

        // sourceIdx is both the grid row and the first-row marker: flag header widgets are made
        // only while filling row 0, so an empty model leaves the locale headers unset.
        int sourceIdx = 0;

        namesTable.setHeader(0, MESSAGES.stationName());

        // Grid and box list are cleared together so displayNameBoxes matches the widgets on
        // screen; stale boxes would otherwise still count in isModified and be saved.
        namesTable.clear();
        displayNameBoxes.clear();

        for (Map.Entry<String, Map<String, String>> resultEntry : model.entrySet())
        {
            String sourceName = resultEntry.getKey();

            Label stationLabel = new Label(sourceName);
            namesTable.setWidget(sourceIdx, 0, stationLabel);

            // Column 0 holds the station label, so locale columns start at 1 and localesNames is
            // read at localeIdx - 1; the second locale, for example, goes in column 2 and takes
            // its title from localesNames[1].
            int localeIdx = 1;
            for (String locale : locales)
            {
                if (sourceIdx == 0)
                {
                    Image localeImage =
                        new Image(IMG_FLAGS_DIR + locale + ".png");

                    namesTable.setHeaderWidget(localeIdx, localeImage);
                    localeImage.setTitle(localesNames[localeIdx - 1]);
                }

                DisplayNameTextBox box =
                    new DisplayNameTextBox(sourceName, locale.toLowerCase());
                box.getWidget().setTitle(localesNames[localeIdx - 1]);
                displayNameBoxes.add(box);

                String value = resultEntry.getValue().get(
                    locale.toLowerCase());
                // A missing translation falls back to the station key, so a station with no entry
                // for a locale shows its key there and is saved with it unless edited.
                if (value == null)
                    value = sourceName;

                box.setValue(value);
                namesTable.setWidget(sourceIdx, localeIdx, box);
                box.setEnabled(allowEdit);
                box.addBlurHandler(this);

                localeIdx++;
            }

            sourceIdx++;
        }

        // Sets the save button for the freshly built table; the event argument is never read, so
        // null is accepted.
        onBlur(null);
    }

    @Override
    public void onBlur(BlurEvent event) {
        saveButton.onEnableButtonOne(isModified());
    }

    /**
     * True as soon as one box reports a change; false for an empty box list.
     */
    private boolean isModified()
    {
        for (DisplayNameTextBox box : displayNameBoxes)
        {
            if (box.isModified())
                return true;
        }

        return false;
    }

    /**
     * Each box remembers its station key and lower-cased locale so updateDisplayNames can regroup
     * values without reading grid positions.
     */
    public static class DisplayNameTextBox extends AdminTextInputBase<String>
    {
        final String source;
        final String locale;

        public DisplayNameTextBox(String source, String locale)
        {
            this.source = source;
            this.locale = locale;
        }

        public String getLocale()
        {
            return locale;
        }

        public String getSource()
        {
            return source;
        }

        @Override
        protected String parseValue(String text)
        {
            // Typing goes through parseValue, so this is where each box refreshes the modified
            // state that isModified later reads.
            updateModifiedState(text);
            return text;
        }

        @Override
        protected String serializeValue(String value)
        {
            return value;
        }
    }

    /**
     * Groups box values by station into a new map, e.g. boxes (A,en), (A,de), (B,en) give
     * {A:{en,de}, B:{en}}. The model is replaced before saveSourceNameMaps because the controller
     * sends whatever the model holds.
     */
    private void updateDisplayNames()
    {
        Map<String, Map<String, String>> model =
            new HashMap<String, Map<String, String>>();

        for (DisplayNameTextBox textBox : displayNameBoxes)
        {
            Map<String, String> sourceLocales = model.get(textBox.getSource());
            if (sourceLocales == null)
            {
                sourceLocales = new HashMap<String, String>();
                model.put(textBox.getSource(), sourceLocales);
            }

            sourceLocales.put(textBox.getLocale(), textBox.getValue());
        }

        scrollToTop();
        StationEditorModel.get().setModel(model);
        controller.saveSourceNameMaps();
    }

    public StationEditorController getController()
    {
        return controller;
    }
}
