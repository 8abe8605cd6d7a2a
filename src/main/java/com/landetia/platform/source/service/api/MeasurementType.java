package com.landetia.platform.source.service.api;

import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;

import java.time.Duration;
import java.time.OffsetTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public interface MeasurementType extends DataType {
    String FIELD_NAME_PARAMETER = "parameter";
    String FIELD_NAME_STATISTIC = "statistic";
    String FIELD_NAME_UNIT = "unit";
    String FIELD_NAME_PERIOD = "period";
    String FIELD_NAME_PERIOD_START_TIME = "periodStartTime";
    String FIELD_NAME_HEIGHT = "height";

    String NUMERICAL_MEASUREMENT_CONTENT_TYPE = "application/vnd.landetia.measurement.numerical";
    String TEXTUAL_MEASUREMENT_CONTENT_TYPE = "application/vnd.landetia.measurement.textual";

    /**
     * Names reserved for fixed attributes. Metadata using any of them is rejected, so free
     * metadata cannot overwrite these fields.
     */
    static final Set<String> PRE_DEFINED_FIELD_NAMES = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList(FIELD_NAME_PARAMETER, FIELD_NAME_STATISTIC, FIELD_NAME_PERIOD, FIELD_NAME_UNIT, FIELD_NAME_HEIGHT, FIELD_NAME_PERIOD_START_TIME)));

    ParameterType getParameter();

    StatisticType getStatistic();

    UnitType getUnit();

    Duration getPeriod();

    Optional<OffsetTime> getPeriodStartTime();

    Double getHeight();

    /**
     * Is the provided key defined as a pre-defined field name (pre-defined to
     * avoid setting by metadata injection)
     * 
     * @param key The key to be tested
     * @return True if key is defined as pre-defined name, otherwise false
     */
    static boolean isKeyPredefined(String key){
        return PRE_DEFINED_FIELD_NAMES.contains(key);
    }
}
