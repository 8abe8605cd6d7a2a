package com.landetia.platform.qualitycontrol.service;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.qualitycontrol.service.api.DoubleRange;
import com.landetia.platform.qualitycontrol.service.api.DurationRange;
import com.landetia.platform.qualitycontrol.service.api.MeasurementTypeFilter;
import com.landetia.platform.source.service.api.MeasurementType;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * {@link StandardMeasurementTypeFilter} class is a tool to filter out results from {@link
 * com.landetia.platform.sourcedata.service.api.SourceData#getMeasurementTypes()} data sets and
 * retrieve measurement types matching the filter.
 */

@JsonTypeName("standard")
@JsonDeserialize(builder = StandardMeasurementTypeFilterBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1)
public interface StandardMeasurementTypeFilter extends MeasurementTypeFilter {

  /**
   * Parameter name expression to match against {@link
   * com.landetia.platform.source.service.api.Parameter} name.
   *
   * <p>Defined as regular expression.
   */
  @Nonnull
  String getParameterNameExpression();

  /**
   * Unit to match against {@link com.landetia.platform.source.service.api.Unit} name.
   *
   * <p>If not defined, no filtering based on unit is executed.
   */
  Optional<String> getUnitName();

  /**
   * Statistic type expression to match against {@link
   * com.landetia.platform.source.service.api.Statistic} name.
   *
   * <p>If not defined, no filtering based on statistic type is executed. Defined as regular
   * expression.
   */
  Optional<String> getStatisticTypeExpression();

  /**
   * {@link DurationRange} to use for statistics period filtering.
   *
   * <p>If not defined, no filtering based on statistic period is executed.
   */
  Optional<DurationRange> getStatisticPeriodRange();

  /**
   * {@link DoubleRange} to use for measurement height filtering.
   *
   * <p>If not defined, no filtering based on measurement height is executed.
   */
  Optional<DoubleRange> getMeasurementHeightRange();

  @Override
  default boolean match(MeasurementType measurementType) {
    // Each optional criterion counts as matched when it is absent; all criteria must hold
    // together.
    boolean doesMatch;
    // Unit comparison
    doesMatch = !getUnitName().isPresent() ||
        (measurementType.getUnit() != null
            && measurementType.getUnit().getUnit().equals(getUnitName().get()));

    // Height comparison
    doesMatch &= !getMeasurementHeightRange().isPresent() ||
        (getMeasurementHeightRange().get().isValid(measurementType.getHeight()));

    // Statistic period comparison
    doesMatch &= !getStatisticPeriodRange().isPresent() ||
        getStatisticPeriodRange().get().isValid(measurementType.getPeriod());

    // Parameter matching
    if (doesMatch) {
      // The parameter expression is always required, so a type without a parameter never matches.
      if (measurementType.getParameter() == null) {
        doesMatch = false;
      } else {
        // Compiled on every call, and only after the cheaper checks have passed.
        Pattern parameterPattern = Pattern.compile(getParameterNameExpression());
        Matcher matcher = parameterPattern.matcher(measurementType.getParameter().getParameter());
        // find() looks for a match anywhere in the name, so "temp" matches "airtemp"; anchor with
        // ^ and $ for an exact match.
        doesMatch = matcher.find();
      }
    }

    // Statistic type matching
    if (doesMatch && getStatisticTypeExpression().isPresent()) {
      // A statistic type is only demanded when an expression is configured.
      if (measurementType.getStatistic() == null) {
        doesMatch = false;
      } else {
        Pattern statisticTypePattern = Pattern.compile(getStatisticTypeExpression().get());
        Matcher matcher =
            statisticTypePattern.matcher(measurementType.getStatistic().getStatistic());
        // Also a substring search, as with the parameter expression.
        doesMatch = matcher.find();
      }
    }

    return doesMatch;
  }

  /**
   * Shorthand method for creating {@link StandardMeasurementTypeFilter} instance with parameter
   * name expression defined.
   *
   * <p>Other parameterization is left undefined (no filtering based on unit, measurement height,
   * statistic period or statistic type).
   *
   * @param parameterNameExpression parameter name expression as regular expression.
   * @return {@link StandardMeasurementTypeFilter} with parameter name expression set.
   */
  static StandardMeasurementTypeFilter of(String parameterNameExpression) {
    // The builder fails if the expression is null, and all optional filters stay empty.
    return new StandardMeasurementTypeFilterBuilder()
        .parameterNameExpression(parameterNameExpression)
        .build();
  }
}
