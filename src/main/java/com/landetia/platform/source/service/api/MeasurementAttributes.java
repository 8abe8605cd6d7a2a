package com.landetia.platform.source.service.api;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;

import java.time.Duration;
import java.time.OffsetTime;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Measurement type attributes used for uniquely identifying a
 * measurement.
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface MeasurementAttributes {

    String PERIOD_EXCEEDS_24_HOURS = "Period must not be larger than 24 "
            + "hours when period start time is specified.";

    /**
     * Together with PERIOD_EXCEEDS_24_HOURS, this sets the limit enforced by check().
     */
    Duration MAX_PERIOD_IF_START_TIME_SET = Duration.ofHours(24);

    /**
     * Returns the parameter of this measurement type.
     *
     * @return Parameter of this measurement type.
     */
    @NotNull
    ParameterType getParameter();

    /**
     * Returns the statistic of this measurement type.
     *
     * @return Statistic of this measurement type.
     */
    @NotNull
    StatisticType getStatistic();

    /**
     * Returns the period of this measurement type.
     *
     * @return Period of this measurement type.
     */
    @NotNull
    Duration getPeriod();

    /**
     * Returns the period start time of this measurement type.
     *
     * @return Period start time of this measurement type.
     */
    Optional<OffsetTime> getPeriodStartTime();

    /**
     * Returns the unit of this measurement type.
     *
     * @return Unit of this measurement type.
     */
    @NotNull
    UnitType getUnit();

    /**
     * Returns the measurement height (m) for this measurement type (optional).
     *
     * @return Measurement height. If the measurement height has not been set for
     *         this instance, <code>null</code> is returned.
     */
    @Nullable
    Double getHeight();

    /**
     * Validates measurement attributes.
     */
    @Value.Check
    default void check() {

        // The limit applies only when a start time is set; with no start time, any period passes.
        // A period of exactly 24 hours is allowed, since 24h minus 24h is zero, not negative.
        if (getPeriodStartTime().isPresent() &&
                MAX_PERIOD_IF_START_TIME_SET
                .minus(getPeriod()).isNegative()) {

            throw new IllegalStateException(PERIOD_EXCEEDS_24_HOURS);
        }
    }

}
