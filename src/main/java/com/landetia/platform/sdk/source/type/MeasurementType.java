package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.internal.immutables.Nullable;
import com.landetia.platform.sdk.util.Assert;

import java.time.Duration;
import java.time.OffsetTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Describes a type of measurement that this Source can produce.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface MeasurementType extends GenericDataType {

    String FIELD_NAME_PARAMETER = "parameter";
    String FIELD_NAME_STATISTIC = "statistic";
    String FIELD_NAME_UNIT = "unit";
    String FIELD_NAME_PERIOD = "period";
    String FIELD_NAME_PERIOD_START_TIME = "periodStartTime";
    String FIELD_NAME_HEIGHT = "height";
    String FIELD_NAME_SPECIAL_VALUE_CORRELATION_KEY = "specialValueCorrelationKey";

    String NUMERICAL_MEASUREMENT_CONTENT_TYPE = "application/vnd.landetia.measurement.numerical";
    String TEXTUAL_MEASUREMENT_CONTENT_TYPE = "application/vnd.landetia.measurement.textual";

    /**
     * These keys are removed from custom metadata on read and written back on write; adding a
     * field means adding its key here too.
     */
    Set<String> PRE_DEFINED_FIELD_NAMES =  Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(
                            FIELD_NAME_PARAMETER,
                            FIELD_NAME_STATISTIC,
                            FIELD_NAME_PERIOD,
                            FIELD_NAME_UNIT,
                            FIELD_NAME_HEIGHT,
                            FIELD_NAME_PERIOD_START_TIME,
                            FIELD_NAME_SPECIAL_VALUE_CORRELATION_KEY
                    )
            )
    );

    String CONTENT_TYPE_NOT_ALLOWED = "ContentType should be either " + NUMERICAL_MEASUREMENT_CONTENT_TYPE +
            " or " + TEXTUAL_MEASUREMENT_CONTENT_TYPE + ".";

    /**
     * The 24-hour limit applies only when a start time is set.
     */
    Duration MAX_PERIOD_IF_START_TIME_SET = Duration.ofHours(24);
    String PERIOD_EXCEEDS_24_HOURS = "Period must not be longer than 24 hours when period start time is specified.";

    @Override
    String getContentType();

    /**
     * It describes the underlying measured value on which the statistic was computed on, for example temperature, solar radiation or wind speed.
     */
    @NotNull
    ParameterType getParameter();

    /**
     * Statistic defines mathematical operation done on a set of samples.
     * For example minimum value of sample can be done on solar radiation
     * which samples collected from 10:00 to 10:30
     */
    @NotNull
    StatisticType getStatistic();

    /**
     * Unit of the measured value.
     */
    @NotNull
    UnitType getUnit();

    /**
     * Length of the measurement period.
     */
    @NotNull
    Duration getPeriod();

    /**
     * Optional start time of the period. When present, the period must not be longer than 24 hours.
     */
    @NotNull
    Optional<OffsetTime> getPeriodStartTime();

    /**
     * Height, or null if not set.
     */
    @Nullable
    Double getHeight();

    /**
     * This value can be used to identify measurement types that use the same special values.
     */
    @NotNull
    @Value.Auxiliary
    Optional<String> getSpecialValueCorrelationKey();

    /**
     * Custom metadata. It is not taken into account in equality checks; the keys in
     * {@link #PRE_DEFINED_FIELD_NAMES} are used for the measurement's own properties when (de)serializing.
     */
    @Override
    @Value.Auxiliary
    Map<String, Object> getMetadata();

    /**
     * Ensures and validates the instance and modifying content.
     */
    @Value.Check
    default void check() {
        Assert.isTrue(
            NUMERICAL_MEASUREMENT_CONTENT_TYPE.equals(getContentType()) || TEXTUAL_MEASUREMENT_CONTENT_TYPE.equals(getContentType()),
            CONTENT_TYPE_NOT_ALLOWED
        );

        // validate period
        if (getPeriodStartTime().isPresent()) {
            // Compared in milliseconds, so exactly 24 hours passes and 24 hours plus 1 ms fails.
            if (MAX_PERIOD_IF_START_TIME_SET.toMillis() < getPeriod().toMillis()) {
                throw new IllegalStateException(PERIOD_EXCEEDS_24_HOURS);
            }
        }

        MetadataValidationTools.validateMetadata(getMetadata());
    }

    /**
     * Compares two "equals"-compatible objects with all the fields.
     * Regular equality leaves out the auxiliary attributes, so metadata is compared here as well.
     *
     * @param another Another measurement type
     * @return true, if the measurement types are equal, including metadata.
     */
    default boolean equalsWithAllFields(final MeasurementType another) {
        // Plain equals ignores the auxiliary attributes (metadata and the correlation key); this
        // adds metadata but still ignores the correlation key.
        return equals(another) && Objects.equals(another.getMetadata(), getMetadata());
    }

    /**
     * Gives the regular string representation followed by the metadata.
     *
     * @return the string representation for MeasurementType containing both the object information and metadata information
     */
    default String toStringWithAllFields() {
        return toString().concat(", metadata=").concat(getMetadata().toString());
    }

    /**
     * This can be used for comparison if MeasurementType exist in some collection, without the need of caring about the id.
     *
     * @return the measurement type with the id set as null.
     */
    default MeasurementType withoutId() {
        // Rebuilding through the builder re-runs check on the copy.
        return new MeasurementTypeBuilder().from(this).id(null).build();
    }
}
