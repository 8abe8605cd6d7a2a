/*
 * Builds a UiBinder-defined edit layout: a header label with a help button, and an inner dock
 * panel with header, footer and center slots. The constructor pulls the center widget and header
 * text from an EditPanelController, so the controller must be able to produce them while the panel
 * is being created. Header and footer widgets can be added later, and each call resizes its slot
 * and forces both dock panels to lay out again.
 */
package com.landetia.platform.webui.admin.ui.common.client.editpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;

/**
 * Common panel for edits
 *
 */
public class AdminEditPanel extends ResizeComposite {

    protected static final AdminCommonMessages MESSAGES = GWT.create(AdminCommonMessages.class);
    protected static final AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();

    interface Binder extends UiBinder<DockLayoutPanel, AdminEditPanel> {
    }

    private static final Binder BINDER = GWT.create(Binder.class);

    private String helpUrl;

    @UiField
    Label headerText;

    @UiField
    PushButton helpButton;

    @UiField
    DockLayoutPanel mainDockLayoutPanel;

    @UiField
    DockLayoutPanel editDockLayoutPanel;

    @UiField
    FlowPanel editHeader;

    @UiField
    FlowPanel editFooter;

    @UiField
    SimpleLayoutPanel editCenterPanel;

    public AdminEditPanel(EditPanelController controller, String helpUrl) {
        this(controller);
        setHelpUrl(helpUrl);
    }

    public AdminEditPanel(EditPanelController controller) {
        // Injects the shared admin stylesheet so the class names used by the template take effect.
        CSS.ensureInjected();
        // Binding fills every UiField, so none of those fields may be touched before this call.
        this.initWidget(BINDER.createAndBindUi(this));

        // A null center widget leaves the center slot empty instead of passing null to setWidget.
        Widget centerWidget = controller.getEditCenterWidget();
        if (centerWidget != null) {
            this.setCenterWidget(centerWidget);
        }

        this.headerText.setText(controller.getHeaderText());
        // The debug id is built from the header text with each whitespace character replaced by a
        // hyphen; for example, "Edit User" gives Edit-User-helpButton.
        String debugHeaderText = controller.getHeaderText().replaceAll("\\s", "-");
        this.helpButton.ensureDebugId(debugHeaderText + "-helpButton");

    }

    @UiHandler("helpButton")
    void helpButtonClick(ClickEvent event) {
        // With a null or empty URL the help button does nothing.
        if (helpUrl != null && !helpUrl.isEmpty()) {
            // Opens the help page in a new browser window or tab with no extra window features.
            Window.open(helpUrl, "_blank", "");
        }
    }

    public void setHelpUrl(String url) {
        this.helpUrl = url;
    }

    public void setCenterWidget(Widget widget) {
        editCenterPanel.setWidget(widget);
    }

    /**
     * The size is in the unit the dock panel was built with, and each call sets the header slot to
     * this size rather than adding to it, even though widgets pile up in the flow panel.
     */
    public void addHeaderWidget(Widget widget, int size) {
        editHeader.add(widget);
        editDockLayoutPanel.setWidgetSize(editHeader, size);
        // Forcing both panels applies the new size at once instead of waiting for the next
        // deferred layout pass.
        editDockLayoutPanel.forceLayout();
        mainDockLayoutPanel.forceLayout();
    }

    public void addFooterWidget(Widget widget, int size) {
        editFooter.add(widget);
        editDockLayoutPanel.setWidgetSize(editFooter, size);
        editDockLayoutPanel.forceLayout();
        mainDockLayoutPanel.forceLayout();
    }

}
