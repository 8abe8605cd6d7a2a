/*
 * Lists known parameter names, each flagged as canonical or not, and turns them into ParameterType
 * values. ParameterType builds a lookup keyed by each constant's toString, which here is the
 * constant name, so ParameterType.of("WIND_SPEED") resolves to WIND_SPEED and copies its name and
 * flag. A name missing from this list still yields a ParameterType, but with canonical set to
 * false.
 */
package com.landetia.platform.sdk.source.type;

/**
 * ParameterTypes and their enumeration, each flagged as canonical or not.
 */
public enum ParameterTypes {

	/**
	 * Constant names are the exact strings matched by ParameterType.of(String), a case-sensitive
	 * map lookup, so renaming a constant changes which input strings resolve to it.
	 */
	CARBON_DIOXIDE(true),
	SUNSHINE_DURATION(true),
	ALBEDO(true),
	AMBIENT_ILLUMINATION(true),
	AIR_FLOW(true),
	AIR_PRESSURE(true),
	AIR_TEMPERATURE(true),
	CLOUD_COVER(true),
	CLOUD_ALTITUDE(true),
	DEW_POINT_TEMPERATURE(true),
	FROST_POINT_TEMPERATURE(true),
	LIQUIDUS_TEMPERATURE(true),
	SOLIDUS_TEMPERATURE(true),
	/**
	 * A false flag carries through: ParameterType.of("HAIL_INTENSITY") gives parameter
	 * "HAIL_INTENSITY" with canonical false, which equals what an unlisted name would produce,
	 * since ParameterType equality compares only the name and the flag.
	 */
	HAIL_INTENSITY(false),
	HAIL_DURATION(true),
	HAIL_ACCUMULATION(false),
	GEOPOTENTIAL_HEIGHT(true),
	RELATIVE_HUMIDITY(true),
	WATER_VAPOUR_PRESSURE(true),
	WET_BULB_TEMPERATURE(true),
	WIND_SPEED(true),
	WIND_DIRECTION(true),
	WIND_GUST_SPEED(true),
	WIND_GUST_DIRECTION(true),
	WIND_LULL_DIRECTION(true),
	WIND_RUN(true),
	WIND_SQUALL_SPEED(true),
	WIND_POWER(true),
	WIND_COMPONENT_U(true),
	WIND_COMPONENT_V(true),
	WIND_COMPONENT_Z(true),
	PRECIPITATION_INTENSITY(true),
	RAIN_INTENSITY(true),
	RAIN_DURATION(true),
	RAIN_ACCUMULATION(true),
	SNOW_INTENSITY(true),
	SNOW_DURATION(true),
	SNOW_ACCUMULATION(true),
	SNOW_DEPTH(true),
	SNOW_DEPTH_TO_REF(true),
	VISIBILITY(true),
	VERTICAL_VISIBILITY(true),
	PRESENT_WEATHER(true),
	WIND_CHILL(true),
	MIXING_LAYER_HEIGHT(true),
	SURFACE_TEMPERATURE(true),
	SUB_SURFACE_TEMPERATURE(true),
	SURFACE_GRIP(false),
	SURFACE_STATE(true),
	WATER_LAYER_THICKNESS(true),
	ICE_LAYER_THICKNESS(true),
	SNOW_LAYER_THICKNESS(true),
	CHEMICAL_AMOUNT(true),
	BLACK_ICE_FREQUENCY(false),
	CHEMICAL_CONCENTRATION(true),
	MIXING_RATIO(true),
	SHORT_WAVE_TOTAL_RADIATION(true),
	SHORT_WAVE_DIRECT_RADIATION(true),
	SHORT_WAVE_DIFFUSE_RADIATION(true),
	SHORT_WAVE_REFLECTED_RADIATION(true),
	LONG_WAVE_TOTAL_RADIATION(true),
	LONG_WAVE_DIRECT_RADIATION(true),
	LONG_WAVE_DIFFUSE_RADIATION(true),
	LONG_WAVE_REFLECTED_RADIATION(true),
	UV_TOTAL_RADIATION(true),
	UV_DIRECT_RADIATION(true),
	UV_DIFFUSE_RADIATION(true),
	UVA_RADIATION(true),
	UVB_RADIATION(true),
	UVE_RADIATION(true),
	UV_INDEX(false),
	PAR_RADIATION_GLOBAL(true),
	NET_RADIATION(true),
	DENSITY_ALTITUDE(true),
	PRESSURE_ALTITUDE(true),
	AIR_PRESSURE_QFE(true),
	AIR_PRESSURE_QFF(true),
	AIR_PRESSURE_QNH(true),
	BACKGROUND_LUMINANCE(true),
	PRESSURE_TENDENCY(false),
	PRESENT_WEATHER_METAR(false),
	COURSE(true),
	HEADING(true),
	DISTANCE(true),
	PITCH(true),
	ROLL(true),
	YAW(true),
	BEARING(true),
	GROUND_SPEED(true),
	CURRENT(true),
	POWER(true),
	VOLTAGE(true),
	RESISTANCE(true),
	FREQUENCY(true),
	VIBRATION_FREQUENCY(true),
	VIBRATION_FREQUENCY_X(true),
	VIBRATION_FREQUENCY_Y(true),
	VIBRATION_FREQUENCY_Z(true),
	MOMENTUM_FLUX(true),
	LATENT_HEAT_FLUX(true),
	SENSIBLE_HEAT_FLUX(true),
	EFFECTIVE_TEMPERATURE(true),
	EVAPORATION(true),
	EVAPOTRANSPIRATION(true),
	LEAF_WETNESS_DURATION(true),
	VOLUMETRIC_WATER_CONTENT(true),
	SOIL_HEAT_FLUX(true),
	SOIL_TEMPERATURE(true),
	FOREST_FIRE_DANGER(false),
	FUEL_HUMIDITY(true),
	FUEL_TEMPERATURE(true),
	HEAT_INDEX(true),
	DISCOMFORT_INDEX_MODIFIED(true),
	WATER_DEPTH(true),
	WATER_LEVEL_TO_REF(true),
	WATER_PRESSURE(true),
	WATER_TEMPERATURE(true),
	SEA_WATER_DENSITY(true),
	WATER_CONDUCTIVITY(true),
	WATER_FLOW_DIRECTION(true),
	WATER_FLOW_SPEED(true),
	WATER_SALINITY(true),
	TIDE_HEIGHT(true),
	WATER_VAPOUR_FLUX(true),
	WAVE_DIRECTION(true),
	WAVE_HEIGHT(true),
	WAVE_HEIGHT_UPPER_TENTH(true),
	WAVE_HEIGHT_UPPER_THIRD(true),
	WAVE_PERIOD(true),
	WAVE_PERIOD_UPPER_TENTH(true),
	WAVE_PERIOD_UPPER_THIRD(true),
	WAVE_COUNT(true),
	LUNG_DEPOSITED_SURFACE_AREA(true),
	PARTICLE_MASS_CONCENTRATION(true),
	PARTICLE_NUMBER_CONCENTRATION(true),
	ULTRAFINE_PARTICLE_MASS_CONCENTRATION(true),
	FINE_PARTICLE_MASS_CONCENTRATION(true),
	COARSE_PARTICLE_MASS_CONCENTRATION(true),
	ULTRAFINE_PARTICLE_NUMBER_CONCENTRATION(true),
	FINE_PARTICLE_NUMBER_CONCENTRATION(true),
	COARSE_PARTICLE_NUMBER_CONCENTRATION(true),
	NO2_GAS_CONCENTRATION(true),
	NO_GAS_CONCENTRATION(true),
	SO2_GAS_CONCENTRATION(true),
	O3_GAS_CONCENTRATION(true),
	CO_GAS_CONCENTRATION(true),
	H2S_GAS_CONCENTRATION(true),
	INTERNAL_TEMPERATURE(true),
	BATTERY_VOLTAGE(true),
	PRESSURE_TREND(false),
	WIND_SIGMA_THETA(false),
	SOIL_MOISTURE(false),
	LIGHTNING_STRIKES_NEAR(false),
	LIGHTNING_STRIKES_DISTANT(false),
	LIGHTNING_STRIKES_CLOUD(false),
	LIGHTNING_STRIKES_OVERHEAD(false);

	/**
	 * Set once per constant by the constructor; ParameterType copies it into its own canonical
	 * field.
	 */
	private final boolean canonical;

	public boolean isCanonical() {
		return canonical;
	}

	/**
	 * Returns name(), which is also the lookup key ParameterType builds from toString, so both
	 * stay in step while toString is not overridden.
	 */
	public String getParameter() {
		return name();
	}

	/**
	 * Each call builds a new ParameterType through ParameterType.of(ParameterTypes), so results
	 * compare equal but are distinct objects.
	 */
	public ParameterType toParameterType() {
		return ParameterType.of(this);
	}

	/**
	 * Enum constructors are implicitly private; the argument is the flag written in each
	 * constant's declaration.
	 */
	ParameterTypes(boolean canonical) {
		this.canonical = canonical;
	}
}
