/*
 * Declares the fluent API for assembling a Source: scalar setters, measurement and generic data
 * types, source metadata, custom data, and a final build(). The nested data type and metadata
 * builders return the parent SourceBuilder from their own build(), so one chain can step into a
 * child builder and come back. Each convenience overload for measurement types forwards to the
 * seven-argument measurementType, supplying a content type constant or a null period start time.
 */
package com.landetia.platform.source.service.api;

import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;
import com.landetia.platform.location.Location;

import java.net.URI;
import java.time.Duration;
import java.time.OffsetTime;

public interface SourceBuilder {

  /**
   * Uses itself as DataTypeBuilder's type argument, so the inherited id and metadata calls keep
   * returning MeasurementTypeBuilder and the chain can go on with parameter or unit.
   */
  interface MeasurementTypeBuilder extends DataTypeBuilder<MeasurementTypeBuilder> {

    MeasurementTypeBuilder contentType(String contentType);

    MeasurementTypeBuilder parameter(ParameterType parameter);

    MeasurementTypeBuilder unit(UnitType unit);

    MeasurementTypeBuilder statistic(StatisticType statistic);

    MeasurementTypeBuilder period(Duration period);

    /**
     * Takes a primitive double, so null cannot be passed here. The seven-argument measurementType
     * takes a Double instead.
     */
    MeasurementTypeBuilder height(double height);

    MeasurementTypeBuilder periodStartTime(OffsetTime periodStartTime);

  }

  /**
   * The self-referential bound lets a subinterface fix T to its own type, which id and metadata
   * then return.
   */
  interface DataTypeBuilder<T extends DataTypeBuilder<?>> {

    T id(String id);

    /***
     * Add metadata. Any key-value pair can be added EXCEPT for pre-defined fields.
     * Pre-defined fields include: parameter, statistic, period, unit, height, periodStartTime
     * 
     * @param key   The key of the metadata
     * @param value the value of the metadata
     * @return This data type builder
     */
    T metadata(String key, Object value);

    /**
     * Build the data type and return the builder of its parent
     */
    SourceBuilder build();
  }

  /**
   * Its build() hands back the enclosing SourceBuilder, not a metadata object.
   */
  interface SourceMetadataBuilder {

    SourceMetadataBuilder serialNumber(String serialNumber);

    SourceMetadataBuilder softwareVersion(String softwareVersion);

    SourceMetadataBuilder configurationVersion(String configurationVersion);

    /**
     * Set metadata.
     * 
     * @return The builder for fluent chaining.
     */
    SourceMetadataBuilder metadata(SourceMetadata metadata);

    SourceBuilder build();
  }

  SourceBuilder id(String id);

  SourceBuilder type(String type);

  SourceBuilder systemName(String systemName);

  SourceBuilder name(String name);

  SourceBuilder model(String model);

  SourceBuilder location(Location location);

  /**
   * Opens a nested builder whose build() returns to this SourceBuilder.
   */
  MeasurementTypeBuilder measurementType();

  SourceBuilder measurementType(String contentType, ParameterType parameter, StatisticType statistic, UnitType unit,
      Duration period, Double height, OffsetTime periodStartTime);

  /**
   * Passes null as periodStartTime when the caller leaves it out.
   */
  default SourceBuilder measurementType(String contentType, ParameterType parameter, StatisticType statistic,
      UnitType unit, Duration period, Double height) {
    return measurementType(contentType, parameter, statistic, unit, period, height, null);
  }

  /**
   * Fixes the content type to NUMERICAL_MEASUREMENT_CONTENT_TYPE. The textual overloads below
   * differ only in using TEXTUAL_MEASUREMENT_CONTENT_TYPE.
   */
  default SourceBuilder numericalMeasurementType(ParameterType parameter, StatisticType statistic, UnitType unit,
      Duration period, Double height, OffsetTime periodStartTime) {
    return measurementType(MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE, parameter, statistic, unit, period,
        height, periodStartTime);
  }

  default SourceBuilder numericalMeasurementType(ParameterType parameter, StatisticType statistic, UnitType unit,
      Duration period, Double height) {
    return measurementType(MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE, parameter, statistic, unit, period,
        height, null);
  }

  default SourceBuilder textualMeasurementType(ParameterType parameter, StatisticType statistic, UnitType unit,
      Duration period, Double height, OffsetTime periodStartTime) {
    return measurementType(MeasurementType.TEXTUAL_MEASUREMENT_CONTENT_TYPE, parameter, statistic, unit, period, height,
        periodStartTime);
  }

  default SourceBuilder textualMeasurementType(ParameterType parameter, StatisticType statistic, UnitType unit,
      Duration period, Double height) {
    return measurementType(MeasurementType.TEXTUAL_MEASUREMENT_CONTENT_TYPE, parameter, statistic, unit, period, height,
        null);
  }

  /**
   * Both overloads return a wildcard-typed builder, so calls chained after id or metadata see only
   * the DataTypeBuilder methods.
   */
  DataTypeBuilder<?> dataType(String contentType);

  DataTypeBuilder<?> dataType(DataType dataType);

  SourceBuilder clearDataTypes();

  SourceBuilder metadata(SourceMetadata metadata);

  SourceBuilder metadata(URI uri);

  SourceBuilder serialNumber(String serialNumber);

  SourceBuilder softwareVersion(String softwareVersion);

  SourceBuilder configurationVersion(String configurationVersion);

  SourceBuilder customData(String key, String value);

  SourceBuilder customData(URI uri);

  SourceBuilder source(Source source);

  Source build();

}
