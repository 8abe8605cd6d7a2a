/*
 * Wraps an Identity as a table row with two columns, the email and a localized state label, plus a
 * flag that marks the signed-in user's row. getStateString is also used by the identity form to
 * label its state choices.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.wx.table.client.data.RowData;

public class IdentityRowData extends RowData<Identity> {

    protected static final AdminIdentityMessages MESSAGES = (AdminIdentityMessages) GWT.create(AdminIdentityMessages.class);
    private final boolean                     isCurrentUser;

    public IdentityRowData(Identity subject, boolean isCurrentUser) {
        super(subject);
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    protected void setColumnObjectList(Identity identity) {
        // Columns are appended in a fixed order: email first, then the state label.
        columnObjectList.add(identity.getEmail());
        columnObjectList.add(getStateString(identity.getState()));
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    /**
     * Maps ACTIVE, EXPIRED and LOCKED to localized labels, and any other state to an empty string.
     * A null state throws NullPointerException at the first equals call.
     */
    public static String getStateString(IdentityState state) {
        if(state.equals(IdentityState.ACTIVE)) {
            return MESSAGES.active();
        }
        if(state.equals(IdentityState.EXPIRED)) {
            return MESSAGES.expired();
        }
        if(state.equals(IdentityState.LOCKED)) {
            return MESSAGES.locked();
        }

        return "";
    }
}
