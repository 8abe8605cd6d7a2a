package com.landetia.wx.localization.shared.datavalue;

/**
 * {@link DataValueFormatter} of values converted to a display unit and written with a number of decimals.
 */
public abstract class UnitDataValueFormatterBase implements DataValueFormatter {

    private final String unit;
    private final int decimals;
    private final GenericUnitConverter converter;
    private final boolean appendUnit;

    /**
     * @param unit       symbol of the display unit
     * @param decimals   decimals written: exactly that many when positive, at most minus that many (no trailing zeros)
     *                   when negative
     * @param converter  converts the values to the display unit
     * @param appendUnit whether the unit symbol follows the number
     */
    protected UnitDataValueFormatterBase(final String unit, final int decimals, final GenericUnitConverter converter,
            final boolean appendUnit) {
        this.unit = unit;
        this.decimals = decimals;
        this.converter = converter;
        this.appendUnit = appendUnit;
    }

    @Override
    public String format(final Double value) {
        // Null gives the empty text rather than a zero, so a missing value shows as blank.
        if (value == null) {
            return "";
        }
        // The value is converted before it is rounded, so decimals apply to the value in the
        // display unit.
        final String number = formatNumber(converter.convert(value), decimals);
        // The unit follows with no space: 12.5 with unit "m" gives "12.5m". A space must be part
        // of the symbol.
        return appendUnit ? number + unit : number;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    /**
     * @param value    the value in the display unit
     * @param decimals see the constructor
     * @return the number as text
     */
    protected abstract String formatNumber(double value, int decimals);
}
