package com.landetia.wx.common.client.messages;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows short messages to the user: an action message appears at the top of the page for a few
 * seconds.
 */
public class Messages {

    /**
     * How long an action message stays, in milliseconds.
     */
    static final int ACTION_MESSAGE_MILLIS = 4000;

    private static Messages instance;

    /**
     * The last status message by the key of what sent it.
     */
    private final Map<String, MessageInfo> statusMessages = new HashMap<>();

    /**
     * Auto-hide and not modal: a click outside hides it early and the page stays usable.
     */
    private final PopupPanel popup = new PopupPanel(true, false);
    private final Label label = new Label();
    private final Timer hideTimer = new Timer() {
        @Override
        public void run() {
            popup.hide();
        }
    };

    protected Messages() {
        popup.setWidget(label);
        // Raised so the message shows above the page content.
        popup.getElement().getStyle().setZIndex(1000);
        popup.getElement().getStyle().setPadding(8, Style.Unit.PX);
        popup.getElement().getStyle().setProperty("border", "1px solid #999");
    }

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }
        return instance;
    }

    /**
     * Shows the message for a few seconds.
     *
     * @param message the text
     * @param success true for a success message, false for an error
     */
    public void triggerActionMessage(final String message, final boolean success) {
        label.setText(message);
        popup.getElement().getStyle().setBackgroundColor(success ? "#dff0d8" : "#f2dede");
        popup.getElement().getStyle().setColor(success ? "#3c763d" : "#a94442");
        label.ensureDebugId("actionMessage");
        popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            @Override
            public void setPosition(final int offsetWidth, final int offsetHeight) {
                // Centred horizontally, e.g. client width 1000 and popup width 300 give x 350; max
                // keeps a wider popup's left edge on screen. Always 8 px from the top.
                popup.setPopupPosition(Math.max(0, (Window.getClientWidth() - offsetWidth) / 2), 8);
            }
        });
        // Scheduling again replaces a pending hide, so each new message stays the full 4 seconds.
        hideTimer.schedule(ACTION_MESSAGE_MILLIS);
    }

    /**
     * Keeps the status message of a sender and shows it when it tells of a new problem: a warning or an error
     * that differs from the sender's previous status.
     *
     * @param key  the sender, e.g. a poller
     * @param info the status
     */
    public void setStatusMessageAndTrigger(final String key, final MessageInfo info) {
        // Kept for every status, OK included, so a later problem is compared with the latest
        // state.
        final MessageInfo previous = statusMessages.put(key, info);
        // ERROR then ERROR shows once; ERROR, OK, ERROR shows twice; WARNING then ERROR shows
        // twice.
        if (info.getStatus() != MessageStatus.OK
                && (previous == null || previous.getStatus() != info.getStatus())) {
            triggerActionMessage(info.getMessage() == null ? info.getTitle() : info.getTitle() + ": " + info.getMessage(),
                    false);
        }
    }
}
