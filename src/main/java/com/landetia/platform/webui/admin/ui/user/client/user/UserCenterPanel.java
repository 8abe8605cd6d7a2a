/*
 * Lays out the profile editor: the form and, when editing is allowed, the controller's save/reset
 * button panel plus a reset-password button; otherwise the form fields are disabled. setData
 * stores the user and fills the form, then clears the modified flags so the loaded values don't
 * count as edits. The reset-password button leaves the page for a change-password screen. Its
 * address is either a GWT place token on the current URL or a relative resetPassword address, with
 * the current username appended when a user is set.
 */
package com.landetia.platform.webui.admin.ui.user.client.user;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.EditButtonPanel;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.wx.common.client.time.WxScheduler;
import com.landetia.wx.common.client.util.StringUtils;

public class UserCenterPanel extends FlowPanel {
    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    protected static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();

    protected final RegularUserFormInput userFormInput;
    protected EditButtonPanel buttonPanel;

    /**
     * Set by setData and null until then, in which case the reset-password URL carries no
     * username.
     */
    protected User user;

    private boolean gwtPlaces;

    public UserCenterPanel(UserEditPanelController controller, boolean allowEdit, boolean gwtPlaces) {
        CSS.ensureInjected();
        setStyleName(CSS.userCenterPanel());

        userFormInput = new RegularUserFormInput(controller);
        add(userFormInput);

        // The button panel and the reset-password panel exist only in edit mode;
        // resetPasswordPanel reads buttonPanel when sizing, so buttonPanel must be assigned before
        // it is built.
        if (allowEdit) {
            buttonPanel = ((EditButtonPanel) controller.getButtonPanel());
            add(buttonPanel);

            add(resetPasswordPanel());
            userFormInput.setValidationObserver(controller);
        }
        if(!allowEdit) {
            userFormInput.disableEdit();
        }

        this.gwtPlaces = gwtPlaces;
    }

    private Widget resetPasswordPanel() {
        VerticalPanel verticalPanel = GWT.create(VerticalPanel.class);
        verticalPanel.setStyleName(CSS.userButtonPanel());
        verticalPanel.setWidth("200px");

        final Button resetPasswordButton = new Button(MESSAGES.resetPassword());
        resetPasswordButton.addStyleName(CSS.resetPasswordButton());
        resetPasswordButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                onResetPasswordButtonClicked();
            }
        });
        resetPasswordButton.ensureDebugId("reset-password-button");
        verticalPanel.add(resetPasswordButton);
        // The handler is on this panel, not on the vertical panel, and fires on both attach and
        // detach; each time, it schedules one sizing pass 100 ms later, because returning false
        // stops the repeating command after its first run.
        addAttachHandler(new AttachEvent.Handler() {
            @Override
            public void onAttachOrDetach(AttachEvent event) {
                    WxScheduler.getScheduler().scheduleFixedDelay(new Scheduler.RepeatingCommand() {
                    @Override
                    public boolean execute() {
                        // Spans from the left edge of button one to the right edge of button two;
                        // e.g. button one at left 200 and button two at left 300 with width 80
                        // gives 300 + 80 - 200 = 180px.
                        resetPasswordButton.setWidth(buttonPanel.getButtonTwo().getAbsoluteLeft() + buttonPanel.getButtonTwo().getOffsetWidth() - buttonPanel.getButtonOne().getAbsoluteLeft() + "px");
                        return false;
                    }
                }, 100);
            }
        });
        return verticalPanel;
    }

    private void onResetPasswordButtonClicked() {
        String url = getResetPasswordURL();
        // URL.encode escapes characters such as spaces but keeps separators like '?', '=', '#' and
        // ':' intact.
        url = URL.encode(url);
        Window.Location.assign(url);
    }

    private String getResetPasswordURL() {
        if (gwtPlaces) {
            // For user "ann" this gives the current href without its place, followed by
            // #ChangePasswordPlace:username=ann.
            String url = StringUtils.removePlaceFromUrl(Window.Location.getHref()) + "#ChangePasswordPlace";
            if (user != null) {
                url += ":username=" + user.getUsername();
            }
            return url;
        }
        String url = "resetPassword";
        if (user != null) {
            url += "?username=" + user.getUsername();
        }
        return url;
    }

    public void setData(User user) {
        this.user = user;
        userFormInput.initialize(user);
        // Must follow initialize: the controller saves only when the form reports modifications,
        // so without this the freshly loaded values would count as edits.
        userFormInput.clearModified();
    }
    public RegularUserFormInput getUserFormInput() {
        return userFormInput;
    }
}
