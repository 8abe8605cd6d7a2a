/*
 * Tool-bar push button showing the help icon; each click opens the currently set URL in a new
 * browser window.
 */
package com.landetia.wx.tabpanel.client.primary.view.toolbar;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PushButton;
import com.landetia.wx.tabpanel.client.common.view.TabPanelResources;

/**
 * Tool button that opens the help page in a new window; it does nothing until a URL is set.
 */
public class HelpButton extends PushButton {

    private String url;

    public HelpButton() {
        // The icon and the style name both come from the shared tab panel bundle.
        super(new Image(TabPanelResources.INSTANCE.help()));
        addStyleName(TabPanelResources.INSTANCE.css().helpButton());
        ensureDebugId("helpButton");
        addClickHandler(new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
                // The URL is read when the click happens, so setUrl still takes effect after
                // construction; a null or empty URL makes the click do nothing.
                if (url != null && !url.isEmpty()) {
                    // "_blank" asks the browser for a new window, and the empty features string
                    // leaves its size and chrome at their defaults.
                    Window.open(url, "_blank", "");
                }
            }
        });
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
