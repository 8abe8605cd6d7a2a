package com.landetia.wx.common.client.messages;

/**
 * A status message: what it is about, its state and, when something went wrong, the text telling what.
 */
public class MessageInfo {

    /**
     * Immutable; Messages compares the status of successive instances from the same sender.
     */
    private final String title;
    private final MessageStatus status;
    private final String message;

    /**
     * @param title   what the message is about
     * @param status  the state
     * @param message the text, or null
     */
    public MessageInfo(final String title, final MessageStatus status, final String message) {
        this.title = title;
        this.status = status;
        // When null, only the title is shown.
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
