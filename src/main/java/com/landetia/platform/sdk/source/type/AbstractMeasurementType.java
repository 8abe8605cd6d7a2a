/*
 * Immutable measurement type whose parameter, statistic, unit, period and height are read from
 * string entries of its metadata map. Parameter, statistic and unit fall back to UNKNOWN when an
 * entry is missing or blank, and height is rounded to two decimals or left null.
 */
package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.util.StringUtils;
import com.landetia.platform.time.Duration;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
abstract class AbstractMeasurementType implements MeasurementType {

    @Override
    @Value.Default
    public String getContentType() {
        return "application/vnd.landetia.measurement";
    }

    @Override
    public ParameterType getParameter() {
        String value = getMetadata().get("parameter");
        // A missing or blank entry yields the UNKNOWN parameter instead of passing empty text to
        // of.
        return !StringUtils.isBlank(value) ? ParameterType.of(value) : ParameterType.of(ParameterTypes.UNKNOWN);
    }

    @Override
    public StatisticType getStatistic() {
        String value = getMetadata().get("statistic");
        return !StringUtils.isBlank(value) ? StatisticType.of(value) : StatisticType.of(StatisticTypes.UNKNOWN);
    }

    @Override
    public UnitType getUnit() {
        String value = getMetadata().get("unit");
        return !StringUtils.isBlank(value) ? UnitType.of(value) : UnitType.of(UnitTypes.UNKNOWN);
    }

    @Override
    public Duration getPeriod() {
        String period = getMetadata().get("period");
        // There is no blank check here, so a missing entry reaches parse as null.
        return Duration.parse(period);
    }

    @Override
    public Double getHeight() {
        String value = getMetadata().get("height");
        Double ret = null;
        if (!StringUtils.isBlank(value)) {
            try {
                // Parsing as BigDecimal keeps the decimal text exact, so "1.235" rounds HALF_UP to
                // 1.24; "abc" throws and is caught below.
                BigDecimal height = new BigDecimal(value);
                // round to two decimal places
                BigDecimal returnValue = height.setScale(2, RoundingMode.HALF_UP);
                ret = returnValue.doubleValue();
            } catch (NumberFormatException e) {
                // not a number; height stays null
            }
        }
        return ret;
    }

}
