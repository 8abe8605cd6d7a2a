package com.landetia.wx.webcomp.common;

import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.resources.client.TextResource;

/**
 * Runs the script of a JavaScript library in the page's window, so that JSNI reaches it through {@code $wnd}.
 */
public final class LibraryInjector {

    private LibraryInjector() {
    }

    public static void inject(final TextResource script) {
        // Runs in the top window rather than the frame of the GWT code; each call runs the script
        // again.
        ScriptInjector.fromString(script.getText()).setWindow(ScriptInjector.TOP_WINDOW).inject();
    }
}
