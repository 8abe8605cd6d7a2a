package com.landetia.wx.localization.shared.datavalue;

/**
 * Writes data values for the user.
 */
public interface DataValueFormatter {

    /**
     * @param value the value, or null
     * @return the value as text, empty for null
     */
    String format(Double value);

    /**
     * @return the symbol of the unit the values are written in
     */
    String getUnit();
}
