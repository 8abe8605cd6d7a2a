/*
 * Turns one ViewContext into a table row of five display values: code, description, region text,
 * source group id, and the names of its map view contexts. Names are resolved through the
 * ViewContextData passed in. Rows compare equal by subject id alone.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.table.client.data.RowData;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ViewContextRowData
  extends RowData<ViewContext>
{
  private static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);
  /**
   * Resolves map view context ids to display names for the last column.
   */
  private final ViewContextData viewContextData;

  public ViewContextRowData(@Nonnull ViewContext subject, ViewContextData viewContextData)
  {
    // Must be assigned before setColumnObjectList runs, because getMapViewContexts reads it.
    this.viewContextData = viewContextData;
    this.subject = subject;

    setColumnObjectList(subject);
  }

  @Override
  protected void setColumnObjectList(ViewContext viewContext)
  {
    columnObjectList.add(viewContext.getCode());
    columnObjectList.add(viewContext.getDescription());
    columnObjectList.add(getRegion(viewContext.getBoundingArea()));
    columnObjectList.add(viewContext.getSourceGroupId());
    columnObjectList.add(getMapViewContexts(viewContext.getMapViewContextIds()));
  }

  /**
   * A null area gives an empty string. Otherwise it gives X range then Y range; for example
   * lower-left (1, 2) and upper-right (5, 7) give "1 : 5 / 2 : 7".
   */
  private String getRegion(BoundingArea boundingArea)
  {
    if (boundingArea == null)
    {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    sb.append(boundingArea.getLowerLeftX()).append(" : ").append(boundingArea.getUpperRightX());
    sb.append(" / ");
    sb.append(boundingArea.getLowerLeftY()).append(" : ").append(boundingArea.getUpperRightY());
    return sb.toString();
  }

  private String getMapViewContexts(List<Long> mapViewContextIds)
  {
    // Sorts the subject's own id list in place, so its order changes. A null list or a null id
    // throws NullPointerException.
    Collections.sort(mapViewContextIds);

    StringBuilder sb = new StringBuilder();
    Iterator<Long> iterator = mapViewContextIds.iterator();

    while (iterator.hasNext())
    {
      String code = viewContextData.lookupMapViewContextName(iterator.next());
      sb.append(code);

      if (iterator.hasNext())
      {
        sb.append(", ");
      }
    }
    // For ids [7, 3], sorting gives [3, 7] and the result is "name of 3, name of 7". An empty list
    // gives the localized none text.
    return (sb.length() > 0) ? sb.toString() : MESSAGES.none();
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }

    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    ViewContextRowData that = (ViewContextRowData)o;

    // Only the subject id counts, matching hashCode, so two rows for the same id are treated as
    // one.
    return Objects.equals(this.getSubject().getId(), that.getSubject().getId());
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(this.getSubject().getId());
  }
}
