/*
 * Serializable bean for one observed value: a code and the value as text, together with the same
 * description of what was observed as CapabilityType (parameter, statistic and period, unit,
 * height). Every field starts as null and changes only through its own setter, with no checks
 * between fields.
 */
package com.landetia.xml.schema.jx.common.v3;

import com.landetia.jx.core.time.JxPeriod;

import java.io.Serializable;

/**
 * One observed value: its code and value text, with what was observed (parameter, statistic over a
 * period, unit, height).
 */
public class DataValueType implements Serializable {

    /**
     * Explicit serialization version, so that the version does not depend on one computed from the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * The value is kept as text, so nothing here parses or range-checks it against the unit or
     * statistic.
     */
    private String value;
    private ParameterNameType parameterName;
    /**
     * Meant to go with a CUSTOM parameter name; either may be set without the other.
     */
    private String customParameterName;
    private StatisticNameType statisticName;
    private JxPeriod statisticPeriod;
    private UnitNameType unitName;
    /**
     * Meant to go with a CUSTOM unit name; either may be set without the other.
     */
    private String customUnitName;
    /**
     * Boxed Double, so null means no height was given; unboxing a null result from the getter
     * throws.
     */
    private Double heightMetres;

    public String getCode() {
        return code;
    }

    public void setCode(final String value) {
        this.code = value;
    }

    /**
     * The value as text.
     */
    public String getValue() {
        return value;
    }

    /**
     * Replaces the text as given; null clears it.
     */
    public void setValue(final String value) {
        this.value = value;
    }

    public ParameterNameType getParameterName() {
        return parameterName;
    }

    public void setParameterName(final ParameterNameType value) {
        this.parameterName = value;
    }

    /**
     * Name of the parameter when the parameter name is CUSTOM.
     */
    public String getCustomParameterName() {
        return customParameterName;
    }

    public void setCustomParameterName(final String value) {
        this.customParameterName = value;
    }

    public StatisticNameType getStatisticName() {
        return statisticName;
    }

    public void setStatisticName(final StatisticNameType value) {
        this.statisticName = value;
    }

    public JxPeriod getStatisticPeriod() {
        return statisticPeriod;
    }

    public void setStatisticPeriod(final JxPeriod value) {
        this.statisticPeriod = value;
    }

    public UnitNameType getUnitName() {
        return unitName;
    }

    public void setUnitName(final UnitNameType value) {
        this.unitName = value;
    }

    /**
     * Name of the unit when the unit name is CUSTOM.
     */
    public String getCustomUnitName() {
        return customUnitName;
    }

    public void setCustomUnitName(final String value) {
        this.customUnitName = value;
    }

    public Double getHeightMetres() {
        return heightMetres;
    }

    public void setHeightMetres(final Double value) {
        this.heightMetres = value;
    }
}
