package com.landetia.wx.localization.shared.dto;

/**
 * A unit as a linear function of the base unit: value in this unit = value * factor + offset.
 */
public class GenericUnit {

    private final double factor;
    private final double offset;
    private final String symbol;

    /**
     * Example: with factor 1.8 and offset 32, a base value of 10 reads as 10 * 1.8 + 32 = 50 in
     * this unit.
     */
    public GenericUnit(final double factor, final double offset, final String symbol) {
        this.factor = factor;
        this.offset = offset;
        this.symbol = symbol;
    }

    public double getFactor() {
        return factor;
    }

    public double getOffset() {
        return offset;
    }

    public String getSymbol() {
        return symbol;
    }
}
