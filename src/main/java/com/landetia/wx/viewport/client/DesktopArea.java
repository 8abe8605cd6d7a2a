package com.landetia.wx.viewport.client;

/**
 * An area of the page that is told when it is first shown and when its size changes.
 */
public interface DesktopArea {

    /**
     * Called once after the area is attached and laid out.
     */
    void onInitialize();

    /**
     * Called with the new size of the area in pixels.
     */
    void panelResized(int width, int height);
}
