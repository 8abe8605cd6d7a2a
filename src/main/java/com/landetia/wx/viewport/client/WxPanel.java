package com.landetia.wx.viewport.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.Widget;

/**
 * Base of the page areas: a layout composite that tells itself, through {@link DesktopArea}, when
 * it is first shown and when the browser window is resized.
 */
public abstract class WxPanel extends ResizeComposite implements DesktopArea {

    private HandlerRegistration windowResizeRegistration;

    /**
     * Once the widget is attached, calls {@link #onInitialize()} and {@link #panelResized(int, int)}
     * with its size, and calls panelResized again after every window resize while attached.
     */
    protected void addInitializeResizeHandler(final Widget widget) {
        widget.addAttachHandler(new AttachEvent.Handler() {
            // One flag per handler, so onInitialize runs only on the first attach, while
            // panelResized runs on every attach.
            private boolean initialized;

            @Override
            public void onAttachOrDetach(final AttachEvent event) {
                if (event.isAttached()) {
                    // Registered on each attach and removed on detach, so a detached panel is not
                    // told of window resizes.
                    windowResizeRegistration = Window.addResizeHandler(new ResizeHandler() {
                        @Override
                        public void onResize(final ResizeEvent resizeEvent) {
                            panelResized(widget.getOffsetWidth(), widget.getOffsetHeight());
                        }
                    });
                    // Deferred until layout has run; before it, offset width and height can still
                    // be 0.
                    Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                        @Override
                        public void execute() {
                            if (!initialized) {
                                initialized = true;
                                onInitialize();
                            }
                            // Runs after onInitialize, so the area is set up before it gets its
                            // first size.
                            panelResized(widget.getOffsetWidth(), widget.getOffsetHeight());
                        }
                    });
                } else if (windowResizeRegistration != null) {
                    windowResizeRegistration.removeHandler();
                    // Cleared so a second detach does not remove the handler again.
                    windowResizeRegistration = null;
                }
            }
        });
    }
}
