package com.landetia.wx.webcomp.common;

import java.util.logging.Logger;

/**
 * Log of the client code (GWT logging: the browser console).
 */
public final class ClientLog {

    /**
     * Messages reach the console only when GWT logging is on and INFO is enabled.
     */
    private static final Logger LOG = Logger.getLogger("client");

    private ClientLog() {
    }

    public static void info(final String message) {
        LOG.info(message);
    }
}
