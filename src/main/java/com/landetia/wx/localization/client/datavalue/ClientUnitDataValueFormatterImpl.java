/*
 * Formats the number part of a unit value with GWT NumberFormat, building the pattern from the
 * decimals count; the unit, conversion and appending are left to the base class.
 */
package com.landetia.wx.localization.client.datavalue;

import com.google.gwt.i18n.client.NumberFormat;
import com.landetia.wx.localization.shared.datavalue.GenericUnitConverter;
import com.landetia.wx.localization.shared.datavalue.UnitDataValueFormatterBase;

/**
 * {@link UnitDataValueFormatterBase} writing the numbers with GWT's number format of the user's locale.
 */
public class ClientUnitDataValueFormatterImpl extends UnitDataValueFormatterBase {

    /**
     * @see UnitDataValueFormatterBase#UnitDataValueFormatterBase(String, int, GenericUnitConverter, boolean)
     */
    public ClientUnitDataValueFormatterImpl(final String unit, final int decimals, final GenericUnitConverter converter,
            final boolean appendUnit) {
        super(unit, decimals, converter, appendUnit);
    }

    @Override
    protected String formatNumber(final double value, final int decimals) {
        // A positive count gives fixed digits, a negative one optional digits: 2 gives "0.00" so
        // 3.5 prints 3.50, -2 gives "0.##" so 3.5 prints 3.5, and 0 gives "0" with no point.
        final StringBuilder pattern = new StringBuilder("0");
        if (decimals != 0) {
            pattern.append('.');
        }
        for (int i = Math.abs(decimals); i > 0; i--) {
            pattern.append(decimals > 0 ? '0' : '#');
        }
        return NumberFormat.getFormat(pattern.toString()).format(value);
    }
}
