package com.landetia.wx.common.client.messages;

/**
 * State told by a status message.
 */
public enum MessageStatus {
    /**
     * OK never shows a message; WARNING and ERROR do when they differ from the sender's previous
     * status.
     */
    OK,
    WARNING,
    ERROR
}
