/*
 * Maps platform SDK sources and observations into the jx v3 XML schema types used by the
 * observation web UI. convert(Source) builds the source header, and createObservationShell wraps
 * it in an ObservationType with no data values. convert(Observation, Source) turns one
 * observation's numerical measurements into DataValuesType entries by matching each measurement id
 * against the source's data types. The batch convert builds the v1 sources list from the same
 * source header but keeps only the ids. The class holds no state.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.jx.core.time.JxPeriodBuilder;
import com.landetia.platform.sdk.location.PointLocation;
import com.landetia.platform.sdk.observation.Numerical;
import com.landetia.platform.sdk.observation.Observation;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.type.DataType;
import com.landetia.platform.sdk.source.type.MeasurementType;
import com.landetia.platform.sdk.source.type.MeasurementTypeBuilder;
import com.landetia.platform.sdk.source.type.UnitTypes;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.GeoPositionPointType;
import com.landetia.xml.schema.jx.common.v3.ObservationCodeSpaceType;
import com.landetia.xml.schema.jx.common.v3.ObservationReasonType;
import com.landetia.xml.schema.jx.common.v3.ParameterNameType;
import com.landetia.xml.schema.jx.common.v3.SourceIdType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.common.v3.SourceTypeType;
import com.landetia.xml.schema.jx.common.v3.StatisticNameType;
import com.landetia.xml.schema.jx.common.v3.UnitNameType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.source.v1.SourcesType;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class Vsp2JxObservationMapper {

    public ObservationType createObservationShell(Source vspSource) {

        ObservationType observation = new ObservationType();
        SourceType source = convert(vspSource);
        observation.setSource(source);

        return observation;
    }

    public DataValuesType convert(Observation vspObs, Source vspSource) {

        DataValuesType dataValues = new DataValuesType();

        dataValues.setCodeSpace(ObservationCodeSpaceType.LANDETIA_SURFACE_OBS);
        dataValues.setReason(ObservationReasonType.SCHEDULED);
        // The observation instant is carried over at millisecond precision.
        dataValues.setTimestamp(JxDateTimeBuilder.fromMillis(vspObs.getObserved().toEpochMilli()));

        // Only the numerical measurements are read here.
        for (Numerical measurement : vspObs.getMeasurements().getNumerical()) {

            MeasurementType measurementType = getMeasurementType(measurement.getId(), vspSource.getDataTypes());

            // Measurements without a matching data type are skipped.
            if (measurementType == null) {
                continue;
            }

            DataValueType dataValue = new DataValueType();
            String code = measurementType.getId();
            if (measurementType.getContentType() != null) {
                // With a content type, the code becomes a compound key: e.g. id ta, content type
                // c, parameter p, statistic s and unit u give ta_c_p_s_u_ followed by the period's
                // text. Without a content type, the code is the bare id.
                code = code + "_" + measurementType.getContentType() + "_"
                        + measurementType.getParameter().getParameter() + "_"
                        + measurementType.getStatistic().getStatistic() + "_"
                        + measurementType.getUnit().getUnit() + "_" + measurementType.getPeriod().toString();
            }
            dataValue.setCode(code);

            dataValue.setHeightMetres(measurementType.getHeight());
            dataValue.setParameterName(getParameterNameType(measurementType.getParameter().getParameter()));
            dataValue.setStatisticName(getStatisticNameType(measurementType.getStatistic().getStatistic()));
            // The statistic period is rebuilt from its length in milliseconds.
            dataValue.setStatisticPeriod(JxPeriodBuilder.fromMillis(measurementType.getPeriod().toMillis()));
            dataValue.setUnitName(getUnitNameType(measurementType.getUnit().getUnit()));
            // The numeric value is stored as text, e.g. 12.5 becomes "12.5".
            dataValue.setValue(Double.toString(measurement.getValue()));

            dataValues.getDataValue().add(dataValue);
        }

        dataValues.setCodeSpace(ObservationCodeSpaceType.LANDETIA_SURFACE_OBS);
        dataValues.setReason(ObservationReasonType.SCHEDULED);

        return dataValues;
    }

    UnitNameType getUnitNameType(String unit) {

        // The hectopascal unit text is matched explicitly, and all other unit text goes to
        // fromValue unchanged. The unit must not be null, since equals is called on it.
        if (unit.equals(UnitTypes.HECTOPASCALS.getUnit())) {
            return UnitNameType.HECTO_PASCALS;
        }
        else {
            return UnitNameType.fromValue(unit);
        }
    }

    StatisticNameType getStatisticNameType(String statistic) {
        return StatisticNameType.fromValue(statistic);
    }

    ParameterNameType getParameterNameType(String parameter) {
        return ParameterNameType.fromValue(parameter);
    }

    public MeasurementType getMeasurementType(String id, List<DataType> dataTypes) {

        // The first data type whose id equals the measurement id wins, and a fresh MeasurementType
        // is built from it on each call. Null means no data type matched. The id must not be null.
        for (DataType dataType : dataTypes) {
            if (id.equals(dataType.getId())) {
                return new MeasurementTypeBuilder().from(dataType).build();
            }
        }
        return null;
    }

    public SourceType convert(Source vspSource) {

        SourceType sourceType = new SourceType();

        // The id falls back to the new SourceType's own id when there is no id, so it
        // stays unset.
        sourceType.setIdType(SourceIdType.SOURCE_NAME);
        if (vspSource.getId() != null) {
            sourceType.setId(vspSource.getId());
        }
        else {
            sourceType.setId(sourceType.getId());
        }
        // Every converted source is labelled a fixed weather station, and its id type is always
        // SOURCE_NAME, whatever the SDK source holds.
        sourceType.setSourceType(SourceTypeType.FIXED_WEATHER_STATION);
        // Only point locations are mapped to a geo position.
        if (vspSource.getLocation() instanceof PointLocation) {
            GeoPositionPointType geoPositionPointType = new GeoPositionPointType();
            PointLocation pointLocation = ((PointLocation) vspSource.getLocation());
            // The axes map x to longitude, y to latitude and z to altitude.
            geoPositionPointType.setX(pointLocation.getCoordinates().getLongitude());
            geoPositionPointType.setY(pointLocation.getCoordinates().getLatitude());
            geoPositionPointType.setZ(pointLocation.getCoordinates().getAltitude());
            sourceType.setGeoPositionPoint(geoPositionPointType);
        }
        return sourceType;
    }

    public SourcesType convert(Iterable<Source> sources) {

        SourcesType sourcesType = new SourcesType();

        for (Source source : sources) {
            SourceType sourceType = convert(source);
            // Only the id is copied into the v1 entry, so location and type from the v3 header are
            // dropped. Entries keep the iteration order of the sources.
            com.landetia.xml.schema.jx.source.v1.SourceType sourceTypeV1 = new com.landetia.xml.schema.jx.source.v1.SourceType();
            sourceTypeV1.setId(sourceType.getId());
            sourcesType.getSource().add(sourceTypeV1);
        }
        return sourcesType;
    }
}
