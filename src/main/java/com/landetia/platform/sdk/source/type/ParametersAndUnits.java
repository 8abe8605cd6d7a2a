/*
 * Pairs each measurable parameter with the unit it is reported in, as a fixed set of enum
 * constants. Each constant passes a ParameterTypes value and a UnitTypes value to the constructor,
 * which converts both and combines them into one ParameterAndUnit through ParameterAndUnitBuilder.
 * That object is stored in a final field. getParameter and getUnit read their answers back out of
 * it instead of the raw constructor arguments. Java builds every constant once, during class
 * initialization, so every caller shares the same stored pair for a given constant.
 */
package com.landetia.platform.sdk.source.type;

/**
 * List of parameter-unit combinations.
 */
public enum ParametersAndUnits
{
  /**
   * Arguments are always parameter first, then unit. Units repeat across many constants, so a unit
   * never identifies a parameter. For example, AIR_TEMPERATURE, DEW_POINT_TEMPERATURE and
   * SOIL_TEMPERATURE all carry UnitTypes.DEGREES_CELSIUS, and only the parameter half tells them
   * apart.
   */
  CARBON_DIOXIDE(ParameterTypes.CARBON_DIOXIDE, UnitTypes.PARTS_PER_MILLION),
  SUNSHINE_DURATION(ParameterTypes.SUNSHINE_DURATION, UnitTypes.SECONDS),
  ALBEDO(ParameterTypes.ALBEDO, UnitTypes.PERCENT),
  AMBIENT_ILLUMINATION(ParameterTypes.AMBIENT_ILLUMINATION, UnitTypes.LUX),
  AIR_FLOW(ParameterTypes.AIR_FLOW, UnitTypes.CUBIC_METRES_PER_HOUR),
  AIR_PRESSURE(ParameterTypes.AIR_PRESSURE, UnitTypes.HECTOPASCALS),
  AIR_TEMPERATURE(ParameterTypes.AIR_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  CLOUD_COVER(ParameterTypes.CLOUD_COVER, UnitTypes.OCTAS),
  CLOUD_ALTITUDE(ParameterTypes.CLOUD_ALTITUDE, UnitTypes.METRES),
  DEW_POINT_TEMPERATURE(ParameterTypes.DEW_POINT_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  FROST_POINT_TEMPERATURE(ParameterTypes.FROST_POINT_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  LIQUIDUS_TEMPERATURE(ParameterTypes.LIQUIDUS_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  SOLIDUS_TEMPERATURE(ParameterTypes.SOLIDUS_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  /**
   * The three hail constants use three different units. The intensity is per square centimetre per
   * hour, the duration is in seconds and the accumulation is per square centimetre with no time
   * term, so values from one cannot be compared with another without conversion.
   */
  HAIL_INTENSITY(ParameterTypes.HAIL_INTENSITY, UnitTypes.HITS_PER_SQUARE_CENTIMETRE_PER_HOUR),
  HAIL_DURATION(ParameterTypes.HAIL_DURATION, UnitTypes.SECONDS),
  HAIL_ACCUMULATION(ParameterTypes.HAIL_ACCUMULATION, UnitTypes.HITS_PER_SQUARE_CENTIMETRE),
  GEOPOTENTIAL_HEIGHT(ParameterTypes.GEOPOTENTIAL_HEIGHT, UnitTypes.METRES),
  RELATIVE_HUMIDITY(ParameterTypes.RELATIVE_HUMIDITY, UnitTypes.PERCENT),
  WATER_VAPOUR_PRESSURE(ParameterTypes.WATER_VAPOUR_PRESSURE, UnitTypes.HECTOPASCALS),
  WET_BULB_TEMPERATURE(ParameterTypes.WET_BULB_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  WIND_SPEED(ParameterTypes.WIND_SPEED, UnitTypes.METRES_PER_SECOND),
  WIND_DIRECTION(ParameterTypes.WIND_DIRECTION, UnitTypes.DEGREES),
  WIND_GUST_SPEED(ParameterTypes.WIND_GUST_SPEED, UnitTypes.METRES_PER_SECOND),
  WIND_GUST_DIRECTION(ParameterTypes.WIND_GUST_DIRECTION, UnitTypes.DEGREES),
  WIND_LULL_DIRECTION(ParameterTypes.WIND_LULL_DIRECTION, UnitTypes.DEGREES),
  WIND_RUN(ParameterTypes.WIND_RUN, UnitTypes.METRES),
  WIND_SQUALL_SPEED(ParameterTypes.WIND_SQUALL_SPEED, UnitTypes.METRES_PER_SECOND),
  WIND_POWER(ParameterTypes.WIND_POWER, UnitTypes.WATTS),
  WIND_COMPONENT_U(ParameterTypes.WIND_COMPONENT_U, UnitTypes.METRES_PER_SECOND),
  WIND_COMPONENT_V(ParameterTypes.WIND_COMPONENT_V, UnitTypes.METRES_PER_SECOND),
  WIND_COMPONENT_Z(ParameterTypes.WIND_COMPONENT_Z, UnitTypes.METRES_PER_SECOND),
  PRECIPITATION_INTENSITY(ParameterTypes.PRECIPITATION_INTENSITY, UnitTypes.MILLIMETRES_PER_HOUR),
  RAIN_INTENSITY(ParameterTypes.RAIN_INTENSITY, UnitTypes.MILLIMETRES_PER_HOUR),
  RAIN_DURATION(ParameterTypes.RAIN_DURATION, UnitTypes.SECONDS),
  RAIN_ACCUMULATION(ParameterTypes.RAIN_ACCUMULATION, UnitTypes.MILLIMETRES),
  SNOW_INTENSITY(ParameterTypes.SNOW_INTENSITY, UnitTypes.MILLIMETRES_PER_HOUR),
  SNOW_DURATION(ParameterTypes.SNOW_DURATION, UnitTypes.SECONDS),
  SNOW_ACCUMULATION(ParameterTypes.SNOW_ACCUMULATION, UnitTypes.MILLIMETRES),
  SNOW_DEPTH(ParameterTypes.SNOW_DEPTH, UnitTypes.MILLIMETRES),
  SNOW_DEPTH_TO_REF(ParameterTypes.SNOW_DEPTH_TO_REF, UnitTypes.MILLIMETRES),
  VISIBILITY(ParameterTypes.VISIBILITY, UnitTypes.METRES),
  VERTICAL_VISIBILITY(ParameterTypes.VERTICAL_VISIBILITY, UnitTypes.METRES),
  /**
   * PRESENT_WEATHER and PRESENT_WEATHER_METAR, further down, take different UnitTypes constants.
   * They therefore produce distinct pairs, even though both parameters share a similar name.
   */
  PRESENT_WEATHER(ParameterTypes.PRESENT_WEATHER, UnitTypes.WMO_CODE_4680),
  WIND_CHILL(ParameterTypes.WIND_CHILL, UnitTypes.DEGREES_CELSIUS),
  MIXING_LAYER_HEIGHT(ParameterTypes.MIXING_LAYER_HEIGHT, UnitTypes.METRES),
  SURFACE_TEMPERATURE(ParameterTypes.SURFACE_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  SUB_SURFACE_TEMPERATURE(ParameterTypes.SUB_SURFACE_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  SURFACE_GRIP(ParameterTypes.SURFACE_GRIP, UnitTypes.COEFFICIENT),
  /**
   * The parameter constant and the unit constant here share the name SURFACE_STATE. They come from
   * the separate ParameterTypes and UnitTypes enums, so the names do not clash.
   */
  SURFACE_STATE(ParameterTypes.SURFACE_STATE, UnitTypes.SURFACE_STATE),
  WATER_LAYER_THICKNESS(ParameterTypes.WATER_LAYER_THICKNESS, UnitTypes.MILLIMETRES),
  ICE_LAYER_THICKNESS(ParameterTypes.ICE_LAYER_THICKNESS, UnitTypes.MILLIMETRES),
  SNOW_LAYER_THICKNESS(ParameterTypes.SNOW_LAYER_THICKNESS, UnitTypes.MILLIMETRES),
  CHEMICAL_AMOUNT(ParameterTypes.CHEMICAL_AMOUNT, UnitTypes.GRAMS_PER_SQUARE_METRE),
  /**
   * BLACK_ICE_FREQUENCY is paired with HERTZ, as are FREQUENCY and the VIBRATION_FREQUENCY
   * constants. A consumer grouping constants by unit will place them together.
   */
  BLACK_ICE_FREQUENCY(ParameterTypes.BLACK_ICE_FREQUENCY, UnitTypes.HERTZ),
  CHEMICAL_CONCENTRATION(ParameterTypes.CHEMICAL_CONCENTRATION, UnitTypes.GRAMS_PER_LITRE),
  MIXING_RATIO(ParameterTypes.MIXING_RATIO, UnitTypes.GRAMS_PER_KILOGRAM),
  SHORT_WAVE_TOTAL_RADIATION(ParameterTypes.SHORT_WAVE_TOTAL_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  SHORT_WAVE_DIRECT_RADIATION(ParameterTypes.SHORT_WAVE_DIRECT_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  SHORT_WAVE_DIFFUSE_RADIATION(ParameterTypes.SHORT_WAVE_DIFFUSE_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  SHORT_WAVE_REFLECTED_RADIATION(ParameterTypes.SHORT_WAVE_REFLECTED_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  LONG_WAVE_TOTAL_RADIATION(ParameterTypes.LONG_WAVE_TOTAL_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  LONG_WAVE_DIRECT_RADIATION(ParameterTypes.LONG_WAVE_DIRECT_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  LONG_WAVE_DIFFUSE_RADIATION(ParameterTypes.LONG_WAVE_DIFFUSE_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  LONG_WAVE_REFLECTED_RADIATION(ParameterTypes.LONG_WAVE_REFLECTED_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UV_TOTAL_RADIATION(ParameterTypes.UV_TOTAL_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UV_DIRECT_RADIATION(ParameterTypes.UV_DIRECT_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UV_DIFFUSE_RADIATION(ParameterTypes.UV_DIFFUSE_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UVA_RADIATION(ParameterTypes.UVA_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UVB_RADIATION(ParameterTypes.UVB_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  UVE_RADIATION(ParameterTypes.UVE_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  /**
   * As with SURFACE_STATE, the parameter and unit constants share the name UV_INDEX but come from
   * different enums.
   */
  UV_INDEX(ParameterTypes.UV_INDEX, UnitTypes.UV_INDEX),
  PAR_RADIATION_GLOBAL(ParameterTypes.PAR_RADIATION_GLOBAL, UnitTypes.WATTS_PER_SQUARE_METRE),
  NET_RADIATION(ParameterTypes.NET_RADIATION, UnitTypes.WATTS_PER_SQUARE_METRE),
  DENSITY_ALTITUDE(ParameterTypes.DENSITY_ALTITUDE, UnitTypes.METRES),
  PRESSURE_ALTITUDE(ParameterTypes.PRESSURE_ALTITUDE, UnitTypes.METRES),
  /**
   * QFE, QFF and QNH all use HECTOPASCALS, like AIR_PRESSURE above. The pair differs among them
   * only in its parameter half.
   */
  AIR_PRESSURE_QFE(ParameterTypes.AIR_PRESSURE_QFE, UnitTypes.HECTOPASCALS),
  AIR_PRESSURE_QFF(ParameterTypes.AIR_PRESSURE_QFF, UnitTypes.HECTOPASCALS),
  AIR_PRESSURE_QNH(ParameterTypes.AIR_PRESSURE_QNH, UnitTypes.HECTOPASCALS),
  BACKGROUND_LUMINANCE(ParameterTypes.BACKGROUND_LUMINANCE, UnitTypes.CANDELAS_PER_SQUARE_METRE),
  /**
   * PRESSURE_TENDENCY takes a code unit, while PRESSURE_TREND near the end uses HECTOPASCALS. Two
   * pressure-change parameters therefore carry different kinds of unit.
   */
  PRESSURE_TENDENCY(ParameterTypes.PRESSURE_TENDENCY, UnitTypes.WMO_CODE_0200),
  PRESENT_WEATHER_METAR(ParameterTypes.PRESENT_WEATHER_METAR, UnitTypes.WMO_CODE_4678),
  COURSE(ParameterTypes.COURSE, UnitTypes.DEGREES),
  HEADING(ParameterTypes.HEADING, UnitTypes.DEGREES),
  DISTANCE(ParameterTypes.DISTANCE, UnitTypes.METRES),
  PITCH(ParameterTypes.PITCH, UnitTypes.DEGREES),
  ROLL(ParameterTypes.ROLL, UnitTypes.DEGREES),
  YAW(ParameterTypes.YAW, UnitTypes.DEGREES),
  BEARING(ParameterTypes.BEARING, UnitTypes.DEGREES),
  GROUND_SPEED(ParameterTypes.GROUND_SPEED, UnitTypes.METRES_PER_SECOND),
  CURRENT(ParameterTypes.CURRENT, UnitTypes.AMPERES),
  POWER(ParameterTypes.POWER, UnitTypes.WATTS),
  VOLTAGE(ParameterTypes.VOLTAGE, UnitTypes.VOLTS),
  RESISTANCE(ParameterTypes.RESISTANCE, UnitTypes.OHMS),
  FREQUENCY(ParameterTypes.FREQUENCY, UnitTypes.HERTZ),
  VIBRATION_FREQUENCY(ParameterTypes.VIBRATION_FREQUENCY, UnitTypes.HERTZ),
  VIBRATION_FREQUENCY_X(ParameterTypes.VIBRATION_FREQUENCY_X, UnitTypes.HERTZ),
  VIBRATION_FREQUENCY_Y(ParameterTypes.VIBRATION_FREQUENCY_Y, UnitTypes.HERTZ),
  VIBRATION_FREQUENCY_Z(ParameterTypes.VIBRATION_FREQUENCY_Z, UnitTypes.HERTZ),
  MOMENTUM_FLUX(ParameterTypes.MOMENTUM_FLUX, UnitTypes.NEWTONS_PER_SQUARE_METRE),
  LATENT_HEAT_FLUX(ParameterTypes.LATENT_HEAT_FLUX, UnitTypes.WATTS_PER_SQUARE_METRE),
  SENSIBLE_HEAT_FLUX(ParameterTypes.SENSIBLE_HEAT_FLUX, UnitTypes.WATTS_PER_SQUARE_METRE),
  EFFECTIVE_TEMPERATURE(ParameterTypes.EFFECTIVE_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  EVAPORATION(ParameterTypes.EVAPORATION, UnitTypes.KILOGRAMS_PER_SQUARE_METRE_PER_SECOND),
  EVAPOTRANSPIRATION(ParameterTypes.EVAPOTRANSPIRATION, UnitTypes.MILLIMETRES_PER_HOUR),
  LEAF_WETNESS_DURATION(ParameterTypes.LEAF_WETNESS_DURATION, UnitTypes.SECONDS),
  VOLUMETRIC_WATER_CONTENT(ParameterTypes.VOLUMETRIC_WATER_CONTENT, UnitTypes.CUBIC_METRES_PER_CUBIC_METRE),
  SOIL_HEAT_FLUX(ParameterTypes.SOIL_HEAT_FLUX, UnitTypes.WATTS_PER_SQUARE_METRE),
  SOIL_TEMPERATURE(ParameterTypes.SOIL_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  FOREST_FIRE_DANGER(ParameterTypes.FOREST_FIRE_DANGER, UnitTypes.FOREST_FIRE_DANGER_INDEX),
  FUEL_HUMIDITY(ParameterTypes.FUEL_HUMIDITY, UnitTypes.PERCENT),
  FUEL_TEMPERATURE(ParameterTypes.FUEL_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  HEAT_INDEX(ParameterTypes.HEAT_INDEX, UnitTypes.DEGREES_CELSIUS),
  DISCOMFORT_INDEX_MODIFIED(ParameterTypes.DISCOMFORT_INDEX_MODIFIED, UnitTypes.DEGREES_CELSIUS),
  /**
   * Related water quantities are not in one unit. WATER_DEPTH and TIDE_HEIGHT use METRES, while
   * WATER_LEVEL_TO_REF uses MILLIMETRES, so a depth of 1.5 corresponds to a level of 1500.
   */
  WATER_DEPTH(ParameterTypes.WATER_DEPTH, UnitTypes.METRES),
  WATER_LEVEL_TO_REF(ParameterTypes.WATER_LEVEL_TO_REF, UnitTypes.MILLIMETRES),
  WATER_PRESSURE(ParameterTypes.WATER_PRESSURE, UnitTypes.HECTOPASCALS),
  WATER_TEMPERATURE(ParameterTypes.WATER_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  SEA_WATER_DENSITY(ParameterTypes.SEA_WATER_DENSITY, UnitTypes.KILOGRAMS_PER_CUBIC_METRE),
  WATER_CONDUCTIVITY(ParameterTypes.WATER_CONDUCTIVITY, UnitTypes.SIEMENS_PER_METRE),
  WATER_FLOW_DIRECTION(ParameterTypes.WATER_FLOW_DIRECTION, UnitTypes.DEGREES),
  WATER_FLOW_SPEED(ParameterTypes.WATER_FLOW_SPEED, UnitTypes.METRES_PER_SECOND),
  WATER_SALINITY(ParameterTypes.WATER_SALINITY, UnitTypes.GRAMS_PER_LITRE),
  TIDE_HEIGHT(ParameterTypes.TIDE_HEIGHT, UnitTypes.METRES),
  WATER_VAPOUR_FLUX(ParameterTypes.WATER_VAPOUR_FLUX, UnitTypes.KILOGRAMS_PER_METRE),
  WAVE_DIRECTION(ParameterTypes.WAVE_DIRECTION, UnitTypes.DEGREES),
  WAVE_HEIGHT(ParameterTypes.WAVE_HEIGHT, UnitTypes.METRES),
  WAVE_HEIGHT_UPPER_TENTH(ParameterTypes.WAVE_HEIGHT_UPPER_TENTH, UnitTypes.METRES),
  WAVE_HEIGHT_UPPER_THIRD(ParameterTypes.WAVE_HEIGHT_UPPER_THIRD, UnitTypes.METRES),
  WAVE_PERIOD(ParameterTypes.WAVE_PERIOD, UnitTypes.SECONDS),
  WAVE_PERIOD_UPPER_TENTH(ParameterTypes.WAVE_PERIOD_UPPER_TENTH, UnitTypes.SECONDS),
  WAVE_PERIOD_UPPER_THIRD(ParameterTypes.WAVE_PERIOD_UPPER_THIRD, UnitTypes.SECONDS),
  WAVE_COUNT(ParameterTypes.WAVE_COUNT, UnitTypes.COUNT),
  LUNG_DEPOSITED_SURFACE_AREA(ParameterTypes.LUNG_DEPOSITED_SURFACE_AREA, UnitTypes.SQUARE_MICROMETRE_PER_CUBIC_CENTIMETRE),
  PARTICLE_MASS_CONCENTRATION(ParameterTypes.PARTICLE_MASS_CONCENTRATION, UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
  /**
   * Particle number concentrations use THOUSANDS_PER_CUBIC_CENTIMETRE. By that unit's name, a
   * reading of 2 stands for 2000 particles per cubic centimetre, while the mass concentrations
   * beside them use MICROGRAMS_PER_CUBIC_METRE.
   */
  PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.PARTICLE_NUMBER_CONCENTRATION, UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
  ULTRAFINE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.ULTRAFINE_PARTICLE_MASS_CONCENTRATION, UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
  FINE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.FINE_PARTICLE_MASS_CONCENTRATION, UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
  COARSE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.COARSE_PARTICLE_MASS_CONCENTRATION, UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
  ULTRAFINE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.ULTRAFINE_PARTICLE_NUMBER_CONCENTRATION, UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
  FINE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.FINE_PARTICLE_NUMBER_CONCENTRATION, UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
  COARSE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.COARSE_PARTICLE_NUMBER_CONCENTRATION, UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
  NO2_GAS_CONCENTRATION(ParameterTypes.NO2_GAS_CONCENTRATION, UnitTypes.PARTS_PER_BILLION),
  NO_GAS_CONCENTRATION(ParameterTypes.NO_GAS_CONCENTRATION, UnitTypes.PARTS_PER_BILLION),
  SO2_GAS_CONCENTRATION(ParameterTypes.SO2_GAS_CONCENTRATION, UnitTypes.PARTS_PER_BILLION),
  O3_GAS_CONCENTRATION(ParameterTypes.O3_GAS_CONCENTRATION, UnitTypes.PARTS_PER_BILLION),
  /**
   * CO uses PARTS_PER_MILLION, while the other gas constants here use PARTS_PER_BILLION. By the
   * unit names, 1 ppm of CO equals 1000 ppb.
   */
  CO_GAS_CONCENTRATION(ParameterTypes.CO_GAS_CONCENTRATION, UnitTypes.PARTS_PER_MILLION),
  H2S_GAS_CONCENTRATION(ParameterTypes.H2S_GAS_CONCENTRATION, UnitTypes.PARTS_PER_BILLION),
  INTERNAL_TEMPERATURE(ParameterTypes.INTERNAL_TEMPERATURE, UnitTypes.DEGREES_CELSIUS),
  BATTERY_VOLTAGE(ParameterTypes.BATTERY_VOLTAGE, UnitTypes.VOLTS),
  PRESSURE_TREND(ParameterTypes.PRESSURE_TREND, UnitTypes.HECTOPASCALS),
  WIND_SIGMA_THETA(ParameterTypes.WIND_SIGMA_THETA, UnitTypes.DEGREES),
  SOIL_MOISTURE(ParameterTypes.SOIL_MOISTURE, UnitTypes.PERCENT),
  LIGHTNING_STRIKES_NEAR(ParameterTypes.LIGHTNING_STRIKES_NEAR, UnitTypes.COUNT),
  LIGHTNING_STRIKES_DISTANT(ParameterTypes.LIGHTNING_STRIKES_DISTANT, UnitTypes.COUNT),
  LIGHTNING_STRIKES_CLOUD(ParameterTypes.LIGHTNING_STRIKES_CLOUD, UnitTypes.COUNT),
  /**
   * The semicolon after the last constant is required because the enum declares members below.
   * Adding a constant means inserting it before this line with a comma, or moving the semicolon.
   */
  LIGHTNING_STRIKES_OVERHEAD(ParameterTypes.LIGHTNING_STRIKES_OVERHEAD, UnitTypes.COUNT);

  /**
   * Returns the ParameterType held inside the stored pair, not the ParameterTypes constant given
   * to the constructor. The conversion happened once at construction, so this call only delegates
   * to parameterAndUnit.
   */
  public ParameterType getParameter()
  {
    return parameterAndUnit.getParameter();
  }

  /**
   * Like getParameter, this reads the UnitType from the stored pair. The UnitTypes argument is not
   * kept anywhere else.
   */
  public UnitType getUnit()
  {
    return parameterAndUnit.getUnit();
  }

  /**
   * Enum constructors are implicitly private. Java runs this one once per constant, in declaration
   * order, while initializing the enum class. If a conversion or build throws for any constant,
   * class initialization fails with ExceptionInInitializerError, and later uses of the enum then
   * fail with NoClassDefFoundError. One bad entry therefore makes every constant unusable.
   */
  ParametersAndUnits(ParameterTypes parameterTypes,
                     UnitTypes unitTypes)
  {
    // Both arguments are converted before being handed to the builder, so the pair holds
    // ParameterType and UnitType values. build() is the last call, and its result is what the
    // getters read from.
    parameterAndUnit = new ParameterAndUnitBuilder()
            .parameter(parameterTypes.toParameterType())
            .unit(unitTypes.toUnitType())
            .build();
  }

  /**
   * The field is declared after the constructor, which Java allows for instance fields. Because it
   * is final, the constructor must assign it exactly once. Since each enum constant is a single
   * shared instance, all callers see the same pair.
   */
  private final ParameterAndUnit parameterAndUnit;

}
