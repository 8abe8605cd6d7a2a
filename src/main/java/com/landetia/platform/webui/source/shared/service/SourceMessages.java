/*
 * Declares the English interface text for measured quantities: full display names, short titles,
 * unit symbols, averaging-period names, statistic names and a few fill-in patterns that join such
 * pieces into labels. Each method returns one string, with its English default written in its
 * @Default annotation. Methods with parameters use patterns whose numbered slots {0} and {1} stand
 * for their arguments in declared order. The parameter names show how the groups combine: a
 * statistic name with a period in statDetails, a height with a unit in obsHeight, and a
 * description with a unit in capabilityDetails.
 */
package com.landetia.platform.webui.source.shared.service;

import com.landetia.wx.localization.StringBundle;

public interface SourceMessages extends StringBundle {

    /**
     * The displayName group holds the full, distinguishing name of each quantity. For example,
     * "Air pressure -mean sea level-" keeps the sea-level qualifier that titleAIR_PRESSURE_MSL
     * drops, so use this group wherever two quantities must not read alike.
     */
    @Default("Air pressure")
    String displayNameAIR_PRESSURE();

    @Default("Air pressure -mean sea level-")
    String displayNameAIR_PRESSURE_MSL();

    /**
     * For QFE, QFF and QNH the display name and the title share the same text. Plain AIR_PRESSURE
     * instead shortens to "Pressure" in its title.
     */
    @Default("Air pressure QFE")
    String displayNameAIR_PRESSURE_QFE();

    @Default("Air pressure QFF")
    String displayNameAIR_PRESSURE_QFF();

    @Default("Air pressure QNH")
    String displayNameAIR_PRESSURE_QNH();

    @Default("Air temperature")
    String displayNameAIR_TEMPERATURE();

    @Default("Albedo")
    String displayNameALBEDO();
    
    @Default("Ambient illumination")
    String displayNameAMBIENT_ILLUMINATION();
    
    @Default("Background luminance")
    String displayNameBACKGROUND_LUMINANCE();

    @Default("Chemical amount")
    String displayNameCHEMICAL_AMOUNT();

    @Default("Cloud base -mean sea level-")
    String displayNameCLOUD_BASE_MSL();

    @Default("Cloud cover")
    String displayNameCLOUD_COVER();

    @Default("Cloud layer -mean sea level-")
    String displayNameCLOUD_LAYER_MSL();

    @Default("Course")
    String displayNameCOURSE();

    @Default("Custom")
    String displayNameCUSTOM();

    @Default("Density altitude")
    String displayNameDENSITY_ALTITUDE();

    @Default("Dew point temperature")
    String displayNameDEW_POINT_TEMPERATURE();

    @Default("Diffuse radiation")
    String displayNameDIFFUSE_RADIATION();

    @Default("Discomfort index modified")
    String displayNameDISCOMFORT_INDEX_MODIFIED();

    @Default("Discrete input")
    String displayNameDISCRETE_INPUT();

    @Default("Discrete output")
    String displayNameDISCRETE_OUTPUT();

    @Default("Distance")
    String displayNameDISTANCE();

    @Default("Effective temperature sum")
    String displayNameEFFECTIVE_TEMPERATURE_SUM();

    /**
     * Only the returned text is shown to users; the ELECTRICAL_CURRENT suffix in the method name
     * is what callers refer to.
     */
    @Default("Electical current")
    String displayNameELECTRICAL_CURRENT();

    @Default("Electrical power")
    String displayNameELECTRICAL_POWER();

    @Default("Evaporation")
    String displayNameEVAPORATION();

    @Default("Evapotranspiration")
    String displayNameEVAPOTRANSPIRATION();

    @Default("Fire danger index")
    String displayNameFIRE_DANGER_INDEX();

    @Default("Frequency")
    String displayNameFREQUENCY();

    @Default("Frost point temperature")
    String displayNameFROST_POINT_TEMPERATURE();

    @Default("Fuel humidity")
    String displayNameFUEL_HUMIDITY();

    @Default("Fuel temperature")
    String displayNameFUEL_TEMPERATURE();

    /**
     * The five generic entries name a value type rather than a physical quantity. Their titles
     * drop the word "Generic", for example "Generic double" becomes "Double".
     */
    @Default("Generic boolean")
    String displayNameGENERIC_BOOLEAN();

    @Default("Generic double")
    String displayNameGENERIC_DOUBLE();

    @Default("Generic integer")
    String displayNameGENERIC_INTEGER();

    @Default("Generic long")
    String displayNameGENERIC_LONG();

    @Default("Generic string")
    String displayNameGENERIC_STRING();

    @Default("Geopotential height")
    String displayNameGEOPOTENTIAL_HEIGHT();

    @Default("GPS status")
    String displayNameGPS_STATUS();

    @Default("Ground speed")
    String displayNameGROUND_SPEED();

    @Default("Hail accumulation")
    String displayNameHAIL_ACCUMULATION();

    @Default("Hail duration")
    String displayNameHAIL_DURATION();

    @Default("Hail intensity")
    String displayNameHAIL_INTENSITY();

    @Default("Hardware status")
    String displayNameHARDWARE_STATUS();

    @Default("Heading")
    String displayNameHEADING();

    @Default("Heat index")
    String displayNameHEAT_INDEX();

    @Default("Ice layer thickness")
    String displayNameICE_LAYER_THICKNESS();

    @Default("Internal temperature")
    String displayNameINTERNAL_TEMPERATURE();

    @Default("Leaf wetness")
    String displayNameLEAF_WETNESS();

    @Default("Net radiation")
    String displayNameNET_RADIATION();

    @Default("Pitch")
    String displayNamePITCH();

    @Default("Precipitation intensity")
    String displayNamePRECIPITATION_INTENSITY();

    @Default("Present weather")
    String displayNamePRESENT_WEATHER();

    @Default("Pressure altitude")
    String displayNamePRESSURE_ALTITUDE();

    @Default("Pressure tendency")
    String displayNamePRESSURE_TENDENCY();

    @Default("Pressure trend")
    String displayNamePRESSURE_TREND();

    @Default("Rain accumulation")
    String displayNameRAIN_ACCUMULATION();

    @Default("Rain duration")
    String displayNameRAIN_DURATION();

    @Default("Rain intensity")
    String displayNameRAIN_INTENSITY();

    @Default("Reflected radiation")
    String displayNameREFLECTED_RADIATION();

    @Default("Relative humidity")
    String displayNameRELATIVE_HUMIDITY();

    @Default("Roll")
    String displayNameROLL();

    @Default("Sensor status")
    String displayNameSENSOR_STATUS();

    @Default("Snow accumulation")
    String displayNameSNOW_ACCUMULATION();

    @Default("Snow duration")
    String displayNameSNOW_DURATION();

    @Default("Snow intensity")
    String displayNameSNOW_INTENSITY();

    @Default("Snow layer thickness")
    String displayNameSNOW_LAYER_THICKNESS();

    @Default("Soil moisture")
    String displayNameSOIL_MOISTURE();

    @Default("Solar radiation")
    String displayNameSOLAR_RADIATION();

    /**
     * The method suffix is spelled SUB_SURFACE while the text reads "Subsurface"; callers must use
     * the suffix as written.
     */
    @Default("Subsurface temperature")
    String displayNameSUB_SURFACE_TEMPERATURE();

    @Default("Sunshine duration")
    String displayNameSUNSHINE_DURATION();

    @Default("Surface grip")
    String displayNameSURFACE_GRIP();

    @Default("Surface state")
    String displayNameSURFACE_STATE();

    @Default("Surface temperature")
    String displayNameSURFACE_TEMPERATURE();

    @Default("Ultra violet index")
    String displayNameULTRA_VIOLET_INDEX();

    @Default("Ultra violet radiation")
    String displayNameULTRA_VIOLET_RADIATION();

    @Default("Unknown")
    String displayNameUNKNOWN();

    @Default("Vertical visibility")
    String displayNameVERTICAL_VISIBILITY();

    @Default("Visibility")
    String displayNameVISIBILITY();

    @Default("Voltage")
    String displayNameVOLTAGE();

    @Default("Water depth")
    String displayNameWATER_DEPTH();

    @Default("Water layer thickness")
    String displayNameWATER_LAYER_THICKNESS();

    @Default("Water vapour pressure")
    String displayNameWATER_VAPOUR_PRESSURE();

    @Default("Wet bulb temperature")
    String displayNameWET_BULB_TEMPERATURE();

    @Default("Wind chill")
    String displayNameWIND_CHILL();

    /**
     * The U, V and Z components are told apart only by these display names: east-west, north-south
     * and vertical. All three titles read "Wind component".
     */
    @Default("East-west wind component")
    String displayNameWIND_COMPONENT_U();

    @Default("North-south wind component")
    String displayNameWIND_COMPONENT_V();

    @Default("Vertical wind component")
    String displayNameWIND_COMPONENT_Z();

    @Default("Wind direction")
    String displayNameWIND_DIRECTION();

    @Default("Wind gust direction")
    String displayNameWIND_GUST_DIRECTION();

    @Default("Wind gust speed")
    String displayNameWIND_GUST_SPEED();

    @Default("Wind power")
    String displayNameWIND_POWER();

    @Default("Wind sigma theta")
    String displayNameWIND_SIGMA_THETA();

    @Default("Wind speed")
    String displayNameWIND_SPEED();

    /**
     * The title group gives short headings that often collapse several quantities into one word.
     * AIR_TEMPERATURE, DEW_POINT_TEMPERATURE, FROST_POINT_TEMPERATURE, WIND_CHILL and others all
     * return "Temperature". A title alone therefore cannot identify the quantity, so pair it with
     * the display name where the reader must know which one is meant.
     */
    @Default("Pressure")
    String titleAIR_PRESSURE();

    @Default("Pressure")
    String titleAIR_PRESSURE_MSL();

    @Default("Air pressure QFE")
    String titleAIR_PRESSURE_QFE();

    @Default("Air pressure QFF")
    String titleAIR_PRESSURE_QFF();

    @Default("Air pressure QNH")
    String titleAIR_PRESSURE_QNH();

    @Default("Temperature")
    String titleAIR_TEMPERATURE();

    @Default("Albedo")
    String titleALBEDO();
    
    @Default("Ambient illumination")
    String titleAMBIENT_ILLUMINATION();
    
    @Default("Background luminance")
    String titleBACKGROUND_LUMINANCE();

    @Default("Chemical amount")
    String titleCHEMICAL_AMOUNT();

    /**
     * Both cloud titles drop the "-mean sea level-" qualifier that their display names carry.
     */
    @Default("Cloud base")
    String titleCLOUD_BASE_MSL();

    @Default("Cloud cover")
    String titleCLOUD_COVER();

    @Default("Cloud layer")
    String titleCLOUD_LAYER_MSL();

    @Default("Course")
    String titleCOURSE();

    @Default("Custom")
    String titleCUSTOM();

    @Default("Density altitude")
    String titleDENSITY_ALTITUDE();

    @Default("Temperature")
    String titleDEW_POINT_TEMPERATURE();

    /**
     * DIFFUSE, NET, REFLECTED, SOLAR and ULTRA_VIOLET radiation all share the title "Radiation".
     */
    @Default("Radiation")
    String titleDIFFUSE_RADIATION();

    @Default("Discomfort index modified")
    String titleDISCOMFORT_INDEX_MODIFIED();

    @Default("Discrete input")
    String titleDISCRETE_INPUT();

    @Default("Discrete output")
    String titleDISCRETE_OUTPUT();

    @Default("Distance")
    String titleDISTANCE();

    @Default("Effective temperature sum")
    String titleEFFECTIVE_TEMPERATURE_SUM();

    @Default("Current")
    String titleELECTRICAL_CURRENT();

    @Default("Power")
    String titleELECTRICAL_POWER();

    @Default("Evaporation")
    String titleEVAPORATION();

    @Default("Evapotranspiration")
    String titleEVAPOTRANSPIRATION();

    @Default("Fire danger index")
    String titleFIRE_DANGER_INDEX();

    @Default("Frequency")
    String titleFREQUENCY();

    @Default("Temperature")
    String titleFROST_POINT_TEMPERATURE();

    @Default("Fuel humidity")
    String titleFUEL_HUMIDITY();

    @Default("Temperature")
    String titleFUEL_TEMPERATURE();

    @Default("Boolean")
    String titleGENERIC_BOOLEAN();

    @Default("Double")
    String titleGENERIC_DOUBLE();

    @Default("Integer")
    String titleGENERIC_INTEGER();

    @Default("Long")
    String titleGENERIC_LONG();

    @Default("String")
    String titleGENERIC_STRING();

    @Default("Height")
    String titleGEOPOTENTIAL_HEIGHT();

    @Default("GPS status")
    String titleGPS_STATUS();

    @Default("Speed")
    String titleGROUND_SPEED();

    /**
     * Hail, rain and snow share the titles "Accumulation", "Duration" and "Intensity", so the
     * precipitation kind appears only in the display name.
     */
    @Default("Accumulation")
    String titleHAIL_ACCUMULATION();

    @Default("Duration")
    String titleHAIL_DURATION();

    @Default("Intensity")
    String titleHAIL_INTENSITY();

    @Default("Hardware status")
    String titleHARDWARE_STATUS();

    @Default("Heading")
    String titleHEADING();

    @Default("Heat index")
    String titleHEAT_INDEX();

    @Default("Thickness")
    String titleICE_LAYER_THICKNESS();

    @Default("Temperature")
    String titleINTERNAL_TEMPERATURE();

    @Default("Leaf wetness")
    String titleLEAF_WETNESS();

    @Default("Radiation")
    String titleNET_RADIATION();

    @Default("Pitch")
    String titlePITCH();

    @Default("Intensity")
    String titlePRECIPITATION_INTENSITY();

    @Default("Present weather")
    String titlePRESENT_WEATHER();

    @Default("Pressure altitude")
    String titlePRESSURE_ALTITUDE();

    @Default("Pressure tendency")
    String titlePRESSURE_TENDENCY();

    @Default("Pressure trend")
    String titlePRESSURE_TREND();

    @Default("Accumulation")
    String titleRAIN_ACCUMULATION();

    @Default("Duration")
    String titleRAIN_DURATION();

    @Default("Intensity")
    String titleRAIN_INTENSITY();

    @Default("Radiation")
    String titleREFLECTED_RADIATION();

    @Default("Relative humidity")
    String titleRELATIVE_HUMIDITY();

    @Default("Roll")
    String titleROLL();

    @Default("Sensor status")
    String titleSENSOR_STATUS();

    @Default("Accumulation")
    String titleSNOW_ACCUMULATION();

    @Default("Duration")
    String titleSNOW_DURATION();

    @Default("Intensity")
    String titleSNOW_INTENSITY();

    @Default("Thickness")
    String titleSNOW_LAYER_THICKNESS();

    @Default("Soil moisture")
    String titleSOIL_MOISTURE();

    @Default("Radiation")
    String titleSOLAR_RADIATION();

    @Default("Temperature")
    String titleSUB_SURFACE_TEMPERATURE();

    @Default("Duration")
    String titleSUNSHINE_DURATION();

    @Default("Grip")
    String titleSURFACE_GRIP();

    @Default("Surface state")
    String titleSURFACE_STATE();

    @Default("Temperature")
    String titleSURFACE_TEMPERATURE();

    @Default("Ultra violet index")
    String titleULTRA_VIOLET_INDEX();

    @Default("Radiation")
    String titleULTRA_VIOLET_RADIATION();

    @Default("Unknown")
    String titleUNKNOWN();

    /**
     * VERTICAL_VISIBILITY and VISIBILITY have the same title, "Visibility".
     */
    @Default("Visibility")
    String titleVERTICAL_VISIBILITY();

    @Default("Visibility")
    String titleVISIBILITY();

    @Default("Voltage")
    String titleVOLTAGE();

    @Default("Water depth")
    String titleWATER_DEPTH();

    @Default("Thickness")
    String titleWATER_LAYER_THICKNESS();

    @Default("Pressure")
    String titleWATER_VAPOUR_PRESSURE();

    @Default("Temperature")
    String titleWET_BULB_TEMPERATURE();

    @Default("Temperature")
    String titleWIND_CHILL();

    /**
     * U, V and Z share this title; see the display names for the distinguishing text.
     */
    @Default("Wind component")
    String titleWIND_COMPONENT_U();

    @Default("Wind component")
    String titleWIND_COMPONENT_V();

    @Default("Wind component")
    String titleWIND_COMPONENT_Z();

    @Default("Direction")
    String titleWIND_DIRECTION();

    @Default("Direction")
    String titleWIND_GUST_DIRECTION();

    @Default("Speed")
    String titleWIND_GUST_SPEED();

    @Default("Power")
    String titleWIND_POWER();

    @Default("Wind sigma theta")
    String titleWIND_SIGMA_THETA();

    @Default("Speed")
    String titleWIND_SPEED();

    /**
     * The unitPostfix group holds the symbols written after a value, such as "hPa" or "m/s". Four
     * entries default to empty text.
     */
    @Default("A")
    String unitPostfixAMPERES();

    @Default("cd")
    String unitPostfixCANDELAS();

    @Default("C")
    String unitPostfixCOULOMBS();

    @Default("m3")
    String unitPostfixCUBIC_METRES();

    /**
     * Custom quantities have no fixed unit, so the default symbol is empty text.
     */
    @Default("")
    String unitPostfixCUSTOM();

    @Default("\u00B0")
    String unitPostfixDEGREES();

    /**
     * The degree sign followed by "C" gives the Celsius symbol. Kelvin below uses a bare "K" with
     * no degree sign.
     */
    @Default("\u00B0C")
    String unitPostfixDEGREES_CELSIUS();

    @Default("K")
    String unitPostfixDEGREES_KELVIN();

    @Default("g/m2")
    String unitPostfixGRAMS_PER_SQUARE_METRE();

    @Default("hPa")
    String unitPostfixHECTO_PASCALS();

    @Default("Hz")
    String unitPostfixHERTZ();

    @Default("J")
    String unitPostfixJOULES();

    @Default("Kg")
    String unitPostfixKILOGRAMS();

    @Default("lm")
    String unitPostfixLUMENS();

    @Default("lx")
    String unitPostfixLUX();

    @Default("m")
    String unitPostfixMETRES();

    @Default("m/s")
    String unitPostfixMETRES_PER_SECOND();

    @Default("m/s2")
    String unitPostfixMETRES_PER_SECOND_PER_SECOND();

    @Default("mm")
    String unitPostfixMILLIMETRES();

    @Default("mm/h")
    String unitPostfixMILLIMETRES_PER_HOUR();

    /**
     * NO_UNIT, UNKNOWN and LANDETIA_SURFACE_STATE default to empty text, so a value formatted with
     * one of them carries no symbol.
     */
    @Default("")
    String unitPostfixNO_UNIT();

    @Default("octa")
    String unitPostfixOCTAS();

    @Default("ppm")
    String unitPostfixPARTS_PER_MILLION();

    @Default("Pa")
    String unitPostfixPASCALS();

    @Default("%")
    String unitPostfixPERCENT();

    @Default("pw")
    String unitPostfixPRESENT_WEATHER_WMO();

    @Default("s")
    String unitPostfixSECONDS();

    @Default("")
    String unitPostfixUNKNOWN();

    @Default("")
    String unitPostfixLANDETIA_SURFACE_STATE();

    @Default("V")
    String unitPostfixVOLTS();

    @Default("W")
    String unitPostfixWATTS();

    @Default("W/m2")
    String unitPostfixWATTS_PER_SQUARE_METRE();

    /**
     * Full period names. Note that the method for seconds is named periodSECONDS while its
     * abbreviation below is periodSECOND_ABBR.
     */
    @Default("minute")
    String periodMINUTE();

    @Default("hour")
    String periodHOUR();

    @Default("day")
    String periodDAY();

    @Default("month")
    String periodMONTH();

    @Default("year")
    String periodYEAR();

    @Default("second")
    String periodSECONDS();

    /**
     * The abbreviated period names give the same text as some statistic names. "min" here is also
     * the default of statisticNameMINIMUM, so statDetails(statisticNameMINIMUM(),
     * periodMINUTE_ABBR()) yields "min min".
     */
    @Default("min")
    String periodMINUTE_ABBR();

    @Default("h")
    String periodHOUR_ABBR();

    @Default("d")
    String periodDAY_ABBR();

    @Default("mth")
    String periodMONTH_ABBR();

    @Default("y")
    String periodYEAR_ABBR();

    @Default("sec")
    String periodSECOND_ABBR();

    /**
     * Instant marks a value with no averaging period. Its abbreviation below is empty text.
     */
    @Default("instant")
    String periodINSTANT();

    @Default("")
    String periodINSTANT_ABBR();

    /**
     * Statistic names are mostly lower case and short. MEAN reads "avg", and MAXIMUM and MINIMUM
     * read "max" and "min".
     */
    @Default("absolute error")
    String statisticNameABSOLUTE_ERROR();

    @Default("max")
    String statisticNameMAXIMUM();

    @Default("avg")
    String statisticNameMEAN();

    @Default("median")
    String statisticNameMEDIAN();

    @Default("min")
    String statisticNameMINIMUM();

    @Default("mode")
    String statisticNameMODE();

    @Default("relative error")
    String statisticNameRELATIVE_ERROR();

    @Default("standard deviation")
    String statisticNameSTANDARD_DEVIATION();

    @Default("sum")
    String statisticNameSUM();

    @Default("unknown")
    String statisticNameUNKNOWN();

    @Default("variance")
    String statisticNameVARIANCE();

    /**
     * VALUE defaults to empty text. Used as the statistic in statDetails, it leaves only a leading
     * space before the period, for example " hour".
     */
    @Default("")
    String statisticNameVALUE();

    /**
     * Joins a statistic name and a period name with one space. For example, statDetails("avg",
     * "hour") gives "avg hour".
     */
    @Default("{0} {1}")
    String statDetails(String statisticName, String periodName);

    /**
     * Places the unit directly after the height with no space. For example, obsHeight("2", "m")
     * gives "at 2m".
     */
    @Default("at {0}{1}")
    String obsHeight(String h, String u);

    /**
     * Appends a qualifier in parentheses after a name. For example, ("Air temperature", "2") gives
     * "Air temperature (2)".
     */
    @Default("{0} ({1})")
    String capabilityDisplayName(String capabilityName, String uniqueQualifier);

    /**
     * Uses the same "{0} ({1})" pattern as capabilityDisplayName, so the output text does not show
     * whether an occurrence number or a unique qualifier filled the parentheses.
     */
    @Default("{0} ({1})")
    String capabilityDisplayNameWithOccurrence(String capabilityName, String occurrenceNumber);

    /**
     * Joins a description and a unit text with one space. For example, ("Wind speed", "m/s") gives
     * "Wind speed m/s". An empty unit leaves a trailing space.
     */
    @Default("{0} {1}")
    String capabilityDetails(String rawDescription, String unitRepresentation);

    /**
     * A fixed message for a failed fetch of observations. It takes no argument, so no failure
     * detail goes into the text.
     */
    @Default("Unable to get observations from the server")
    String observationsRetrievalFailure();

    /**
     * The text shown in place of a station name, for example as the empty choice in a station
     * selection.
     */
    @Default("-None-")
    String noStation();

}
