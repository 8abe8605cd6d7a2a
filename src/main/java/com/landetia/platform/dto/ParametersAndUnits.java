/*
 * Pairs each measurable quantity with the one unit its values are expressed in, so a caller passes
 * a single constant instead of choosing a parameter and a unit separately and risking a mismatch.
 * Each constant hands a ParameterTypes value and a UnitTypes value to the private constructor,
 * which converts both and stores them as one ParameterAndUnit, built once when the enum class is
 * initialised. getParameter and getUnit then read back from that stored pair. The only state is
 * this per-constant object, and no call order is required. Changing a parameter's unit means
 * editing its constant here.
 */
package com.landetia.platform.dto;

/**
 * Client API ParametersAndUnits.
 *
 * The ParametersAndUnits Enumeration class provides an easy way to include a
 * matching ParameterType and UnitType in a method call.
 *
 */
public enum ParametersAndUnits {

    /**
     * Each constant passes the ParameterTypes constant of its own name. The second argument is the
     * only place its unit is chosen, and one unit may serve several parameters, as
     * PARTS_PER_MILLION does here and for CO_GAS_CONCENTRATION.
     */
    CARBON_DIOXIDE(ParameterTypes.CARBON_DIOXIDE ,
            UnitTypes.PARTS_PER_MILLION),
    SUNSHINE_DURATION(ParameterTypes.SUNSHINE_DURATION,
            UnitTypes.SECONDS),
    ALBEDO(ParameterTypes.ALBEDO,
            UnitTypes.PERCENT),
    AMBIENT_ILLUMINATION(ParameterTypes.AMBIENT_ILLUMINATION,
            UnitTypes.LUX),
    AIR_FLOW(ParameterTypes.AIR_FLOW,
            UnitTypes.CUBIC_METRES_PER_HOUR),
    AIR_PRESSURE(ParameterTypes.AIR_PRESSURE,
            UnitTypes.HECTOPASCALS),
    /**
     * DEGREES_CELSIUS is used by every constant below whose name ends in TEMPERATURE, and also by
     * WIND_CHILL, HEAT_INDEX and DISCOMFORT_INDEX_MODIFIED. Any change to what
     * UnitTypes.DEGREES_CELSIUS converts to therefore reaches all of them at once.
     */
    AIR_TEMPERATURE(ParameterTypes.AIR_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    /**
     * CLOUD_COVER uses OCTAS rather than PERCENT, unlike ALBEDO and RELATIVE_HUMIDITY, so its
     * values are on a different scale from those fraction-style parameters.
     */
    CLOUD_COVER(ParameterTypes.CLOUD_COVER,
            UnitTypes.OCTAS),
    CLOUD_ALTITUDE(ParameterTypes.CLOUD_ALTITUDE,
            UnitTypes.METRES),
    DEW_POINT_TEMPERATURE(ParameterTypes.DEW_POINT_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    FROST_POINT_TEMPERATURE(ParameterTypes.FROST_POINT_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    LIQUIDUS_TEMPERATURE(ParameterTypes.LIQUIDUS_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    SOLIDUS_TEMPERATURE(ParameterTypes.SOLIDUS_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    HAIL_INTENSITY(ParameterTypes.HAIL_INTENSITY,
            UnitTypes.HITS_PER_SQUARE_CENTIMETRE_PER_HOUR),
    HAIL_DURATION(ParameterTypes.HAIL_DURATION,
            UnitTypes.SECONDS),
    HAIL_ACCUMULATION(ParameterTypes.HAIL_ACCUMULATION,
            UnitTypes.HITS_PER_SQUARE_CENTIMETRE),
    GEOPOTENTIAL_HEIGHT(ParameterTypes.GEOPOTENTIAL_HEIGHT,
            UnitTypes.METRES),
    RELATIVE_HUMIDITY(ParameterTypes.RELATIVE_HUMIDITY,
            UnitTypes.PERCENT),
    WATER_VAPOUR_PRESSURE(ParameterTypes.WATER_VAPOUR_PRESSURE,
            UnitTypes.HECTOPASCALS),
    WET_BULB_TEMPERATURE(ParameterTypes.WET_BULB_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    /**
     * Speeds and wind components use METRES_PER_SECOND, while the matching direction constants use
     * DEGREES. A direction and its speed therefore come from two separate constants rather than
     * from one pair.
     */
    WIND_SPEED(ParameterTypes.WIND_SPEED,
            UnitTypes.METRES_PER_SECOND),
    WIND_DIRECTION(ParameterTypes.WIND_DIRECTION,
            UnitTypes.DEGREES),
    WIND_GUST_SPEED(ParameterTypes.WIND_GUST_SPEED,
            UnitTypes.METRES_PER_SECOND),
    WIND_GUST_DIRECTION(ParameterTypes.WIND_GUST_DIRECTION,
            UnitTypes.DEGREES),
    WIND_LULL_DIRECTION(ParameterTypes.WIND_LULL_DIRECTION,
            UnitTypes.DEGREES),
    WIND_RUN(ParameterTypes.WIND_RUN,
            UnitTypes.METRES),
    WIND_SQUALL_SPEED(ParameterTypes.WIND_SQUALL_SPEED,
            UnitTypes.METRES_PER_SECOND),
    WIND_POWER(ParameterTypes.WIND_POWER,
            UnitTypes.WATTS),
    /**
     * The U, V and Z components share the speed unit, so a caller cannot tell them apart by
     * getUnit alone and must use getParameter to distinguish them.
     */
    WIND_COMPONENT_U(ParameterTypes.WIND_COMPONENT_U,
            UnitTypes.METRES_PER_SECOND),
    WIND_COMPONENT_V(ParameterTypes.WIND_COMPONENT_V,
            UnitTypes.METRES_PER_SECOND),
    WIND_COMPONENT_Z(ParameterTypes.WIND_COMPONENT_Z,
            UnitTypes.METRES_PER_SECOND),
    PRECIPITATION_INTENSITY(ParameterTypes.PRECIPITATION_INTENSITY,
            UnitTypes.MILLIMETRES_PER_HOUR),
    RAIN_INTENSITY(ParameterTypes.RAIN_INTENSITY,
            UnitTypes.MILLIMETRES_PER_HOUR),
    RAIN_DURATION(ParameterTypes.RAIN_DURATION,
            UnitTypes.SECONDS),
    RAIN_ACCUMULATION(ParameterTypes.RAIN_ACCUMULATION,
            UnitTypes.MILLIMETRES),
    SNOW_INTENSITY(ParameterTypes.SNOW_INTENSITY,
            UnitTypes.MILLIMETRES_PER_HOUR),
    SNOW_DURATION(ParameterTypes.SNOW_DURATION,
            UnitTypes.SECONDS),
    SNOW_ACCUMULATION(ParameterTypes.SNOW_ACCUMULATION,
            UnitTypes.MILLIMETRES),
    SNOW_DEPTH(ParameterTypes.SNOW_DEPTH,
            UnitTypes.MILLIMETRES),
    SNOW_DEPTH_TO_REF(ParameterTypes.SNOW_DEPTH_TO_REF,
            UnitTypes.MILLIMETRES),
    VISIBILITY(ParameterTypes.VISIBILITY,
            UnitTypes.METRES),
    VERTICAL_VISIBILITY(ParameterTypes.VERTICAL_VISIBILITY,
            UnitTypes.METRES),
    /**
     * Coded observations such as this one are paired with a code-table unit instead of a physical
     * one. PRESENT_WEATHER uses WMO_CODE_4680 and PRESENT_WEATHER_METAR uses WMO_CODE_4678, two
     * different tables, so a value of one cannot be read with the other's table.
     */
    PRESENT_WEATHER(ParameterTypes.PRESENT_WEATHER,
            UnitTypes.WMO_CODE_4680),
    WIND_CHILL(ParameterTypes.WIND_CHILL,
            UnitTypes.DEGREES_CELSIUS),
    MIXING_LAYER_HEIGHT(ParameterTypes.MIXING_LAYER_HEIGHT,
            UnitTypes.METRES),
    SURFACE_TEMPERATURE(ParameterTypes.SURFACE_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    SUB_SURFACE_TEMPERATURE(ParameterTypes.SUB_SURFACE_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    /**
     * SURFACE_GRIP uses COEFFICIENT. SURFACE_STATE on the next constant uses a unit constant of
     * its own name, as UV_INDEX does further down.
     */
    SURFACE_GRIP(ParameterTypes.SURFACE_GRIP,
            UnitTypes.COEFFICIENT),
    SURFACE_STATE(ParameterTypes.SURFACE_STATE,
            UnitTypes.SURFACE_STATE),
    WATER_LAYER_THICKNESS(ParameterTypes.WATER_LAYER_THICKNESS,
            UnitTypes.MILLIMETRES),
    ICE_LAYER_THICKNESS(ParameterTypes.ICE_LAYER_THICKNESS,
            UnitTypes.MILLIMETRES),
    SNOW_LAYER_THICKNESS(ParameterTypes.SNOW_LAYER_THICKNESS,
            UnitTypes.MILLIMETRES),
    CHEMICAL_AMOUNT(ParameterTypes.CHEMICAL_AMOUNT,
            UnitTypes.GRAMS_PER_SQUARE_METRE),
    BLACK_ICE_FREQUENCY(ParameterTypes.BLACK_ICE_FREQUENCY,
            UnitTypes.HERTZ),
    CHEMICAL_CONCENTRATION(ParameterTypes.CHEMICAL_CONCENTRATION,
            UnitTypes.GRAMS_PER_LITRE),
    MIXING_RATIO(ParameterTypes.MIXING_RATIO,
            UnitTypes.GRAMS_PER_KILOGRAM),
    SHORT_WAVE_TOTAL_RADIATION(ParameterTypes.SHORT_WAVE_TOTAL_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    SHORT_WAVE_DIRECT_RADIATION(ParameterTypes.SHORT_WAVE_DIRECT_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    SHORT_WAVE_DIFFUSE_RADIATION(ParameterTypes.SHORT_WAVE_DIFFUSE_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    SHORT_WAVE_REFLECTED_RADIATION(ParameterTypes.SHORT_WAVE_REFLECTED_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    LONG_WAVE_TOTAL_RADIATION(ParameterTypes.LONG_WAVE_TOTAL_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    LONG_WAVE_DIRECT_RADIATION(ParameterTypes.LONG_WAVE_DIRECT_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    LONG_WAVE_DIFFUSE_RADIATION(ParameterTypes.LONG_WAVE_DIFFUSE_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    LONG_WAVE_REFLECTED_RADIATION(ParameterTypes.LONG_WAVE_REFLECTED_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UV_TOTAL_RADIATION(ParameterTypes.UV_TOTAL_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UV_DIRECT_RADIATION(ParameterTypes.UV_DIRECT_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UV_DIFFUSE_RADIATION(ParameterTypes.UV_DIFFUSE_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UVA_RADIATION(ParameterTypes.UVA_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UVB_RADIATION(ParameterTypes.UVB_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UVE_RADIATION(ParameterTypes.UVE_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    UV_INDEX(ParameterTypes.UV_INDEX,
            UnitTypes.UV_INDEX),
    PAR_RADIATION_GLOBAL(ParameterTypes.PAR_RADIATION_GLOBAL,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    NET_RADIATION(ParameterTypes.NET_RADIATION,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    DENSITY_ALTITUDE(ParameterTypes.DENSITY_ALTITUDE,
            UnitTypes.METRES),
    PRESSURE_ALTITUDE(ParameterTypes.PRESSURE_ALTITUDE,
            UnitTypes.METRES),
    /**
     * The three air pressure variants share HECTOPASCALS with AIR_PRESSURE and
     * WATER_VAPOUR_PRESSURE, so only the parameter tells them apart.
     */
    AIR_PRESSURE_QFE(ParameterTypes.AIR_PRESSURE_QFE,
            UnitTypes.HECTOPASCALS),
    AIR_PRESSURE_QFF(ParameterTypes.AIR_PRESSURE_QFF,
            UnitTypes.HECTOPASCALS),
    AIR_PRESSURE_QNH(ParameterTypes.AIR_PRESSURE_QNH,
            UnitTypes.HECTOPASCALS),
    BACKGROUND_LUMINANCE(ParameterTypes.BACKGROUND_LUMINANCE,
            UnitTypes.CANDELAS_PER_SQUARE_METRE),
    /**
     * PRESSURE_TENDENCY carries a code-table value, while PRESSURE_TREND near the end of the list
     * carries hectopascals. The two constants cannot stand in for one another.
     */
    PRESSURE_TENDENCY(ParameterTypes.PRESSURE_TENDENCY,
            UnitTypes.WMO_CODE_0200),
    /**
     * This constant pairs with WMO_CODE_4678, whereas PRESENT_WEATHER above pairs with
     * WMO_CODE_4680.
     */
    PRESENT_WEATHER_METAR(ParameterTypes.PRESENT_WEATHER_METAR,
            UnitTypes.WMO_CODE_4678),
    COURSE(ParameterTypes.COURSE,
            UnitTypes.DEGREES),
    HEADING(ParameterTypes.HEADING,
            UnitTypes.DEGREES),
    DISTANCE(ParameterTypes.DISTANCE,
            UnitTypes.METRES),
    PITCH(ParameterTypes.PITCH,
            UnitTypes.DEGREES),
    ROLL(ParameterTypes.ROLL,
            UnitTypes.DEGREES),
    YAW(ParameterTypes.YAW,
            UnitTypes.DEGREES),
    BEARING(ParameterTypes.BEARING,
            UnitTypes.DEGREES),
    GROUND_SPEED(ParameterTypes.GROUND_SPEED,
            UnitTypes.METRES_PER_SECOND),
    CURRENT(ParameterTypes.CURRENT,
            UnitTypes.AMPERES),
    POWER(ParameterTypes.POWER,
            UnitTypes.WATTS),
    VOLTAGE(ParameterTypes.VOLTAGE,
            UnitTypes.VOLTS),
    RESISTANCE(ParameterTypes.RESISTANCE,
            UnitTypes.OHMS),
    FREQUENCY(ParameterTypes.FREQUENCY,
            UnitTypes.HERTZ),
    VIBRATION_FREQUENCY(ParameterTypes.VIBRATION_FREQUENCY,
            UnitTypes.HERTZ),
    VIBRATION_FREQUENCY_X(ParameterTypes.VIBRATION_FREQUENCY_X,
            UnitTypes.HERTZ),
    VIBRATION_FREQUENCY_Y(ParameterTypes.VIBRATION_FREQUENCY_Y,
            UnitTypes.HERTZ),
    VIBRATION_FREQUENCY_Z(ParameterTypes.VIBRATION_FREQUENCY_Z,
            UnitTypes.HERTZ),
    MOMENTUM_FLUX(ParameterTypes.MOMENTUM_FLUX,
            UnitTypes.NEWTONS_PER_SQUARE_METRE),
    LATENT_HEAT_FLUX(ParameterTypes.LATENT_HEAT_FLUX,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    SENSIBLE_HEAT_FLUX(ParameterTypes.SENSIBLE_HEAT_FLUX,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    EFFECTIVE_TEMPERATURE(ParameterTypes.EFFECTIVE_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    /**
     * EVAPORATION and EVAPOTRANSPIRATION use different units: a mass per area per second here, and
     * a depth per hour on the next constant. Their values need converting before they can be
     * compared.
     */
    EVAPORATION(ParameterTypes.EVAPORATION,
            UnitTypes.KILOGRAMS_PER_SQUARE_METRE_PER_SECOND),
    EVAPOTRANSPIRATION(ParameterTypes.EVAPOTRANSPIRATION,
            UnitTypes.MILLIMETRES_PER_HOUR),
    LEAF_WETNESS_DURATION(ParameterTypes.LEAF_WETNESS_DURATION,
            UnitTypes.SECONDS),
    VOLUMETRIC_WATER_CONTENT(ParameterTypes.VOLUMETRIC_WATER_CONTENT,
            UnitTypes.CUBIC_METRES_PER_CUBIC_METRE),
    SOIL_HEAT_FLUX(ParameterTypes.SOIL_HEAT_FLUX,
            UnitTypes.WATTS_PER_SQUARE_METRE),
    SOIL_TEMPERATURE(ParameterTypes.SOIL_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    FOREST_FIRE_DANGER(ParameterTypes.FOREST_FIRE_DANGER,
            UnitTypes.FOREST_FIRE_DANGER_INDEX),
    FUEL_HUMIDITY(ParameterTypes.FUEL_HUMIDITY,
            UnitTypes.PERCENT),
    FUEL_TEMPERATURE(ParameterTypes.FUEL_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    HEAT_INDEX(ParameterTypes.HEAT_INDEX,
            UnitTypes.DEGREES_CELSIUS),
    DISCOMFORT_INDEX_MODIFIED(ParameterTypes.DISCOMFORT_INDEX_MODIFIED,
            UnitTypes.DEGREES_CELSIUS),
    WATER_DEPTH(ParameterTypes.WATER_DEPTH,
            UnitTypes.METRES),
    /**
     * Water level is in MILLIMETRES, while WATER_DEPTH above and TIDE_HEIGHT below use METRES. The
     * snow depth and layer constants likewise use MILLIMETRES, while VISIBILITY uses METRES.
     */
    WATER_LEVEL_TO_REF(ParameterTypes.WATER_LEVEL_TO_REF,
            UnitTypes.MILLIMETRES),
    WATER_PRESSURE(ParameterTypes.WATER_PRESSURE,
            UnitTypes.HECTOPASCALS),
    WATER_TEMPERATURE(ParameterTypes.WATER_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    SEA_WATER_DENSITY(ParameterTypes.SEA_WATER_DENSITY,
            UnitTypes.KILOGRAMS_PER_CUBIC_METRE),
    WATER_CONDUCTIVITY(ParameterTypes.WATER_CONDUCTIVITY,
            UnitTypes.SIEMENS_PER_METRE),
    WATER_FLOW_DIRECTION(ParameterTypes.WATER_FLOW_DIRECTION,
            UnitTypes.DEGREES),
    WATER_FLOW_SPEED(ParameterTypes.WATER_FLOW_SPEED,
            UnitTypes.METRES_PER_SECOND),
    WATER_SALINITY(ParameterTypes.WATER_SALINITY,
            UnitTypes.GRAMS_PER_LITRE),
    TIDE_HEIGHT(ParameterTypes.TIDE_HEIGHT,
            UnitTypes.METRES),
    WATER_VAPOUR_FLUX(ParameterTypes.WATER_VAPOUR_FLUX,
            UnitTypes.KILOGRAMS_PER_METRE),
    WAVE_DIRECTION(ParameterTypes.WAVE_DIRECTION,
            UnitTypes.DEGREES),
    WAVE_HEIGHT(ParameterTypes.WAVE_HEIGHT,
            UnitTypes.METRES),
    WAVE_HEIGHT_UPPER_TENTH(ParameterTypes.WAVE_HEIGHT_UPPER_TENTH,
            UnitTypes.METRES),
    WAVE_HEIGHT_UPPER_THIRD(ParameterTypes.WAVE_HEIGHT_UPPER_THIRD,
            UnitTypes.METRES),
    WAVE_PERIOD(ParameterTypes.WAVE_PERIOD,
            UnitTypes.SECONDS),
    WAVE_PERIOD_UPPER_TENTH(ParameterTypes.WAVE_PERIOD_UPPER_TENTH,
            UnitTypes.SECONDS),
    WAVE_PERIOD_UPPER_THIRD(ParameterTypes.WAVE_PERIOD_UPPER_THIRD,
            UnitTypes.SECONDS),
    WAVE_COUNT(ParameterTypes.WAVE_COUNT,
            UnitTypes.COUNT),
    LUNG_DEPOSITED_SURFACE_AREA(ParameterTypes.LUNG_DEPOSITED_SURFACE_AREA,
            UnitTypes.SQUARE_MICROMETRE_PER_CUBIC_CENTIMETRE),
    PARTICLE_MASS_CONCENTRATION(ParameterTypes.PARTICLE_MASS_CONCENTRATION,
            UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
    /**
     * All four particle number concentrations share THOUSANDS_PER_CUBIC_CENTIMETRE. The matching
     * mass concentrations share MICROGRAMS_PER_CUBIC_METRE, so number and mass values for the same
     * size class come from different constants.
     */
    PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.PARTICLE_NUMBER_CONCENTRATION,
            UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
    ULTRAFINE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.ULTRAFINE_PARTICLE_MASS_CONCENTRATION,
            UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
    FINE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.FINE_PARTICLE_MASS_CONCENTRATION,
            UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
    COARSE_PARTICLE_MASS_CONCENTRATION(ParameterTypes.COARSE_PARTICLE_MASS_CONCENTRATION,
            UnitTypes.MICROGRAMS_PER_CUBIC_METRE),
    ULTRAFINE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.ULTRAFINE_PARTICLE_NUMBER_CONCENTRATION,
            UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
    FINE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.FINE_PARTICLE_NUMBER_CONCENTRATION,
            UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
    COARSE_PARTICLE_NUMBER_CONCENTRATION(ParameterTypes.COARSE_PARTICLE_NUMBER_CONCENTRATION,
            UnitTypes.THOUSANDS_PER_CUBIC_CENTIMETRE),
    /**
     * Most gas concentrations use PARTS_PER_BILLION, but CO_GAS_CONCENTRATION and CARBON_DIOXIDE
     * use PARTS_PER_MILLION. The two scales are a factor of one thousand apart, so values from
     * these groups must not be mixed without scaling.
     */
    NO2_GAS_CONCENTRATION(ParameterTypes.NO2_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_BILLION),
    NO_GAS_CONCENTRATION(ParameterTypes.NO_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_BILLION),
    SO2_GAS_CONCENTRATION(ParameterTypes.SO2_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_BILLION),
    O3_GAS_CONCENTRATION(ParameterTypes.O3_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_BILLION),
    CO_GAS_CONCENTRATION(ParameterTypes.CO_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_MILLION),
    H2S_GAS_CONCENTRATION(ParameterTypes.H2S_GAS_CONCENTRATION,
            UnitTypes.PARTS_PER_BILLION),
    INTERNAL_TEMPERATURE(ParameterTypes.INTERNAL_TEMPERATURE,
            UnitTypes.DEGREES_CELSIUS),
    BATTERY_VOLTAGE(ParameterTypes.BATTERY_VOLTAGE,
            UnitTypes.VOLTS),
    /**
     * Pairs with HECTOPASCALS, unlike PRESSURE_TENDENCY, which uses a code table.
     */
    PRESSURE_TREND(ParameterTypes.PRESSURE_TREND,
            UnitTypes.HECTOPASCALS),
    WIND_SIGMA_THETA(ParameterTypes.WIND_SIGMA_THETA,
            UnitTypes.DEGREES),
    SOIL_MOISTURE(ParameterTypes.SOIL_MOISTURE,
            UnitTypes.PERCENT),
    /**
     * The four lightning constants, like WAVE_COUNT, use the same COUNT unit, so they differ only
     * in their parameter.
     */
    LIGHTNING_STRIKES_NEAR(ParameterTypes.LIGHTNING_STRIKES_NEAR,
            UnitTypes.COUNT),
    LIGHTNING_STRIKES_DISTANT(ParameterTypes.LIGHTNING_STRIKES_DISTANT,
            UnitTypes.COUNT),
    LIGHTNING_STRIKES_CLOUD(ParameterTypes.LIGHTNING_STRIKES_CLOUD ,
            UnitTypes.COUNT),
    /**
     * The semicolon ends the constant list. Constants keep their declaration order in values() and
     * ordinal(), so inserting one in the middle shifts the ordinal of every later constant, which
     * matters to any code that stores or compares ordinals. A new constant needs matching
     * constants to exist in both ParameterTypes and UnitTypes.
     */
    LIGHTNING_STRIKES_OVERHEAD(ParameterTypes.LIGHTNING_STRIKES_OVERHEAD,
            UnitTypes.COUNT);

    /**
     * Set once per constant in the constructor and final thereafter, so both getters of a given
     * constant always read from the same pair for the life of the program.
     */
    private final ParameterAndUnit parameterAndUnit;

    /**
     * Delegates to the stored pair. For example, AIR_TEMPERATURE.getParameter() returns what the
     * pair's getParameter yields for the value built from
     * ParameterTypes.AIR_TEMPERATURE.toParameterType() during class initialisation.
     */
    public ParameterType getParameter() {
        return parameterAndUnit.getParameter();
    }

    /**
     * For example, WIND_SPEED.getUnit() reads the unit built from
     * UnitTypes.METRES_PER_SECOND.toUnitType(), the same UnitTypes constant that GROUND_SPEED and
     * WATER_FLOW_SPEED were given.
     */
    public UnitType getUnit() {
        return parameterAndUnit.getUnit();
    }

    /**
     * Runs once per constant, in declaration order, while the enum class initialises. If either
     * conversion or the build throws, class initialisation fails and no constant of this enum can
     * be used.
     */
    private ParametersAndUnits (ParameterTypes parameterTypes,
            UnitTypes unitTypes) {
        // The enum-typed arguments are converted with toParameterType and toUnitType before the
        // builder receives them. The stored pair therefore holds ParameterType and UnitType
        // values, the types the public getters return.
        parameterAndUnit = new ParameterAndUnitBuilder()
                .parameter(parameterTypes.toParameterType())
                .unit(unitTypes.toUnitType()).build();
    }

}
