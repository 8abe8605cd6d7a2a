package com.landetia.wx.localization.shared.datavalue;

import com.landetia.wx.localization.shared.dto.GenericUnit;

/**
 * Converts values to a unit given by its factor and offset.
 */
public class GenericUnitConverter {

    private final GenericUnit unit;

    public GenericUnitConverter(final GenericUnit unit) {
        this.unit = unit;
    }

    /**
     * @return value * factor + offset
     */
    public double convert(final double value) {
        // With factor 1.8 and offset 32, 20 becomes 68.
        return value * unit.getFactor() + unit.getOffset();
    }
}
