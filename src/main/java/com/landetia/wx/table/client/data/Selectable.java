package com.landetia.wx.table.client.data;

/**
 * A row that remembers whether its check box is ticked.
 */
public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
