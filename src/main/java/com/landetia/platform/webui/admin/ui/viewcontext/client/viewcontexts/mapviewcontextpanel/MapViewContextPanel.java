/*
 * Wraps MapViewContextListPanel in a form panel of fixed height and forwards initialization, value
 * update, validation, observer and modification checks to it.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.mapviewcontextpanel;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.FormPanelImpl;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.forminput.client.ValidationObserver;

import java.util.List;

public class MapViewContextPanel
  extends FormPanelImpl
{
  private final MapViewContextListPanel mapViewContextListPanel = GWT.create(MapViewContextListPanel.class);

  public MapViewContextPanel()
  {
    super();

    mapViewContextListPanel.setHeight("194px");
    add(mapViewContextListPanel);
    // The list panel always validates as true, so the panel starts valid.
    mapViewContextListPanel.validate();
  }

  public void initializeData(List<MapViewContext> contextList, List<Long> selectedContextIds)
  {
    mapViewContextListPanel.initialize(contextList, selectedContextIds);
  }

  public void updateValue(List<Long> mapViewContextIds)
  {
    mapViewContextListPanel.updateValue(mapViewContextIds);
  }

  public boolean validateWithoutNotify()
  {
    return mapViewContextListPanel.validateWithoutNotify();
  }

  /**
   * Set on the inner panel because that is the panel whose validate notifies an observer.
   */
  public void setValidationObserver(ValidationObserver validationObserver)
  {
    mapViewContextListPanel.setValidationObserver(validationObserver);
  }

  public boolean isModified()
  {
    return mapViewContextListPanel.isModified();
  }
}
