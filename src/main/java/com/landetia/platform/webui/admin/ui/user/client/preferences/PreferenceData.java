package com.landetia.platform.webui.admin.ui.user.client.preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side state of a preference tab: the owner (user or organization) whose preferences are
 * listed, and the owners that can be chosen. The choice list starts empty.
 */
public class PreferenceData {

    /**
     * The owner whose preferences are listed. Null until it is set.
     */
    private String selection;
    private List<String> selectionList = new ArrayList<String>();

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public List<String> getSelectionList() {
        return selectionList;
    }

    /**
     * Keeps the list it is given, not a copy, and a null replaces the empty default.
     */
    public void setSelectionList(List<String> selectionList) {
        this.selectionList = selectionList;
    }
}
