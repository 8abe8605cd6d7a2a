/*
 * Callback contract used to announce that a preference selection list was replaced.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

public interface ListChangeHandler {
    void onListChange();
}
