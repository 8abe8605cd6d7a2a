package com.landetia.wx.common.client.util;

import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Downloads files through a hidden frame, so the page stays as it is.
 */
public class DownloaderUtil {

    private static DownloaderUtil instance;

    private Frame frame;

    public static DownloaderUtil get() {
        if (instance == null) {
            instance = new DownloaderUtil();
        }
        return instance;
    }

    /**
     * Starts the download of the URL.
     */
    public void download(final SafeUri uri) {
        // The frame is created on first use, added to the page once, and reused for every later
        // download.
        if (frame == null) {
            frame = new Frame();
            frame.setVisible(false);
            RootPanel.get().add(frame);
        }
        // Setting a new URL on the frame starts a request for it.
        frame.setUrl(uri);
    }
}
