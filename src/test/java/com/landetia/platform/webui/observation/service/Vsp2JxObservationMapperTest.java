/*
 * Tests the mapping of a platform source and observation into desktop observation types. One
 * source declares a single pressure data type, and the observation carries that measurement plus
 * one the source does not declare. The tests convert the observation, the observation shell and
 * the source, and check the timestamp, the value code, the unit, the text value, the source id and
 * the position.
 */
package com.landetia.platform.webui.observation.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landetia.platform.sdk.location.Locations;
import com.landetia.platform.sdk.observation.Numerical;
import com.landetia.platform.sdk.observation.Observation;
import com.landetia.platform.sdk.observation.Observations;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.Sources;
import com.landetia.platform.sdk.source.type.MeasurementType;
import com.landetia.platform.sdk.source.type.MeasurementTypeBuilder;
import com.landetia.platform.sdk.source.type.ParameterType;
import com.landetia.platform.sdk.source.type.ParameterTypes;
import com.landetia.platform.sdk.source.type.StatisticType;
import com.landetia.platform.sdk.source.type.StatisticTypes;
import com.landetia.platform.sdk.source.type.UnitType;
import com.landetia.platform.sdk.source.type.UnitTypes;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.UnitNameType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;

import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;

/**
 * Platform observations as the desktop's observation types.
 */
class Vsp2JxObservationMapperTest {

    private final Vsp2JxObservationMapper mapper = new Vsp2JxObservationMapper();

    @Test
    void mapsTheMeasurementsOfTheSourcesDataTypesAndSkipsTheOthers() {
        // The measurement type "p" is numerical: a mean air pressure in hectopascals over a
        // 10-minute period.
        MeasurementType pressure = new MeasurementTypeBuilder().id("p")
                .contentType(MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE)
                .parameter(ParameterType.of(ParameterTypes.AIR_PRESSURE)).statistic(StatisticType.of(StatisticTypes.MEAN))
                .unit(UnitType.of(UnitTypes.HECTOPASCALS)).period(Duration.ofMinutes(10)).build();
        Source source = Sources.sourceBuilder().id("station-1").type("weatherStation")
                .location(Locations.point(24.9, 60.2)).addDataType(pressure).build();
        // "other" is not among the source's data types, so only "p" should be mapped.
        Observation observation = Observations.observationBuilder().sourceId("station-1").observed(Instant.ofEpochMilli(60_000))
                .measurements(Observations.measurementsBuilder().addNumerical(Numerical.of("p", 1013.5))
                        .addNumerical(Numerical.of("other", 1)).build()).build();

        DataValuesType dataValues = mapper.convert(observation, source);

        // The observed instant, 60 000 ms, carries over unchanged as the timestamp.
        assertEquals(60_000, dataValues.getTimestamp().getMillis());
        assertEquals(1, dataValues.getDataValue().size());
        DataValueType value = dataValues.getDataValue().get(0);
        // The code joins the id, content type, parameter, statistic, unit and ISO-8601 period with
        // underscores, so 10 minutes shows as PT10M.
        assertEquals("p_" + MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE + "_AIR_PRESSURE_MEAN_HECTOPASCALS_PT10M",
                value.getCode());
        assertEquals(UnitNameType.HECTO_PASCALS, value.getUnitName());
        // The numeric value arrives as its decimal text.
        assertEquals("1013.5", value.getValue());
        assertEquals("station-1", mapper.createObservationShell(source).getSource().getId());
        // The point's second coordinate, 60.2, becomes the Y of the position.
        assertEquals(60.2, mapper.convert(source).getGeoPositionPoint().getY());
    }
}
