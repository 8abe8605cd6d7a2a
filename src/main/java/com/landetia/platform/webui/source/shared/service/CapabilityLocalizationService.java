package com.landetia.platform.webui.source.shared.service;

import com.landetia.jx.core.time.JxPeriod;
import com.landetia.wx.common.shared.SharedUtil;
import com.landetia.wx.localization.shared.datavalue.DataValueFormatter;
import com.landetia.wx.localization.shared.datavalue.UnitDataValueFormatterBase;
import com.landetia.xml.schema.jx.common.v3.CapabilityType;

import java.util.logging.Logger;

public final class CapabilityLocalizationService {
    private static final Logger LOG = Logger.getLogger(CapabilityLocalizationService.class.getName());

    private final SourceMessages sourceMessages;
    private final DataValueFormatter heightFormatter;

    /**
     * Instances come only from getInstance, and every call creates a new object with no caching.
     */
    private CapabilityLocalizationService(SourceMessages sourceMessages, UnitDataValueFormatterBase heightFormatter) {
        this.sourceMessages = sourceMessages;
        this.heightFormatter = heightFormatter;
    }

    /**
     * api function to receive a new instance
     * 
     * @param sourceMessages should be initiated before calling getInstance
     *        <p>
     *        <code> SourceMessages myMessages = GWT.create(SourceMessages.class);</code>
     * @param heightFormatter pass the uses height unit
     * @return new instance
     */
    public static CapabilityLocalizationService getInstance(SourceMessages sourceMessages,
            UnitDataValueFormatterBase heightFormatter) {
        return new CapabilityLocalizationService(sourceMessages, heightFormatter);
    }

    public SourceMessages getMessages() {
        return sourceMessages;
    }

    /**
     * Returns "" if the passed value is " ", otherwise the passed value.
     * 
     * @param value value to check
     * @return return the passed value or "" if passed value was " "
     */
    protected String ensureSpaceIsEmpty(String value) {
        // A single space is treated as an intentional empty translation. It lets a message file
        // blank out a name, which a null lookup cannot do because null falls back to the key.
        if (" ".equals(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Returns the displayName of the capabilityName
     * 
     * @param paramName is used as key for the hashMap
     * @return name is the value from the hashMap (if not translated returns the key)
     */
    public String getCapabilityDisplayName(String paramName) {
        // The lookup key is the prefix "displayName" followed by the raw name, for example
        // "displayNameTemperature". A missing key falls back to the name itself and logs a
        // warning.
        String translation = sourceMessages.get("displayName" + paramName);
        if (translation == null) {
            LOG.warning("Translation not found for displayName" + paramName);
            translation = paramName;
        }
        return ensureSpaceIsEmpty(translation);
    }

    /**
     * Returns the title of the capabilityName
     * 
     * @param capabilityName is used as key for the hashMap
     * @return name is the title from the hashMap (if not translated returns the key)
     */
    public String getCapabilityTitle(String capabilityName) {
        String translation = sourceMessages.get("title" + capabilityName);
        if (translation == null) {
            LOG.warning("Translation not found for title" + capabilityName);
            translation = capabilityName;
        }

        return ensureSpaceIsEmpty(translation);
    }

    /**
     * Returns the parameterName for CapabilityType
     * 
     * @param capabilityType the capabilityDescriptor object. ParameterName has following precedence levels
     *        CustomParameterName > ParameterName > CapabilityName
     * @return parameter name
     */
    public String getParameterName(CapabilityType capabilityType) {
        // The order is custom parameter name first, then the enum parameter name, then the
        // capability name. Changing it changes which message key is looked up.
        final String paramName;
        if (capabilityType.getCustomParameterName() != null) {
            paramName = capabilityType.getCustomParameterName();
        } else if (capabilityType.getParameterName() != null) {
            paramName = capabilityType.getParameterName().value();
        } else {
            paramName = capabilityType.getCapabilityName();
        }
        return paramName;
    }

    /**
     * Returns the displayName of the capabilityName for CapabilityType
     * 
     * @param capabilityType the capabilityDescriptor object. ParameterName has following precedence levels
     *        CustomParameterName > ParameterName > CapabilityName
     * @return display name (if not translated returns the key)
     */
    public String getParameterDisplayName(CapabilityType capabilityType) {
        return getCapabilityDisplayName(getParameterName(capabilityType));
    }

    /**
     * Returns the parameterTitle for CapabilityType
     * 
     * @param capabilityType the capabilityDescriptor object. ParameterName has following precedence levels
     *        CustomParameterName > ParameterName > CapabilityName
     * @return title (if not translated returns the key)
     */
    public String getParameterTitle(CapabilityType capabilityType) {
        return getCapabilityTitle(getParameterName(capabilityType));
    }

    /**
     * Returns the unitPostfix of the unitName
     * 
     * @param unitName is used as key for the hashMap
     * @return name is postfix string (e.g. degC) from the hashMap (if not translated returns the key)
     */
    public String getUnitPostfix(String unitName) {
        String translation = sourceMessages.get("unitPostfix" + unitName);
        if (translation == null) {
            LOG.warning("Translation not found for unit" + unitName);
            translation = unitName;
        }
        return ensureSpaceIsEmpty(translation);
    }

    /**
     * Returns the unitName for CapabilityType
     * 
     * @param capabilityType the capabilityDescriptor object. UnitName has following precedence levels
     *        CustomUnitName > UnitName > CapabilityName
     * @return unit name
     */
    public String getUnitName(CapabilityType capabilityType) {
        // The same precedence applies to units. If no unit is set, the capability name becomes the
        // unit key.
        final String unitName;
        if (capabilityType.getCustomUnitName() != null) {
            unitName = capabilityType.getCustomUnitName();
        } else if (capabilityType.getUnitName() != null) {
            unitName = capabilityType.getUnitName().value();
        } else {
            unitName = capabilityType.getCapabilityName();
        }
        return unitName;
    }

    /**
     * Returns the unitPostfix for CapabilityType
     * 
     * @param capabilityType the capabilityDescriptor object. UnitName has following precedence levels
     *        CustomUnitName > UnitName > CapabilityName
     * @return unit postfix (if not translated returns the key)
     */
    public String getUnitPostfix(CapabilityType capabilityType) {
        return getUnitPostfix(getUnitName(capabilityType));
    }

    /**
     * Returns the stat name corresponding to statisticName
     * 
     * @param statisticName is used as key for the hashMap
     * @return name is statistic name (e.g. Max) from the hashMap (if not translated returns the key)
     */
    public String getStatisticDisplayName(String statisticName) {
        String translation = sourceMessages.get("statisticName" + statisticName);
        if (translation == null) {
            LOG.warning("Translation not found for statistic name " + statisticName);
            translation = statisticName;
        }
        return ensureSpaceIsEmpty(translation);
    }

    /**
     * Returns the stat name corresponding to statisticName for a capabilityType
     * 
     * @param capabilityType the capabilityDescriptor object.
     * @return StatisticName (if not translated returns the key)
     */
    public String getStatisticDisplayName(CapabilityType capabilityType) {
        // When no statistic is set the result is "", not a translation. createStatDetails relies
        // on the empty string to skip the separator.
        final String statName;
        if (capabilityType.getStatisticName() != null) {
            statName = getStatisticDisplayName(capabilityType.getStatisticName().value());
        } else {
            statName = "";
        }
        return statName;
    }

    /**
     * Returns the localized display text of a period
     * 
     * @param statPeriod the period to display
     * @return period text (e.g. 1h 30min)
     */
    public String getPeriodDisplayName(JxPeriod statPeriod) {

        // Parts are appended from largest to smallest unit. cntDisp counts how many have been
        // written, so a space goes only between parts. For example, 1 day 2 h 30 min gives "1d 2h
        // 30min" with the localized abbreviations.
        final StringBuilder sb = new StringBuilder(16);
        int cntDisp = 0;

        if (statPeriod.getYears() > 0) {
            sb.append(statPeriod.getYears()).append(sourceMessages.periodYEAR_ABBR());
            cntDisp += 1;
        }

        if (statPeriod.getMonths() > 0) {
            if (cntDisp > 0) {
                sb.append(' ');
            }
            sb.append(statPeriod.getMonths()).append(sourceMessages.periodMONTH_ABBR());
            cntDisp += 1;
        }

        if (statPeriod.getDays() > 0) {
            if (cntDisp > 0) {
                sb.append(' ');
            }
            sb.append(statPeriod.getDays()).append(sourceMessages.periodDAY_ABBR());
            cntDisp += 1;
        }

        if ((statPeriod.getHours() > 0) || (statPeriod.getMinutes() > 0) || (statPeriod.getSeconds() > 0)
                || (statPeriod.getMilliseconds() > 0)) {

            if (statPeriod.getHours() > 0) {
                if (cntDisp > 0) {
                    sb.append(' ');
                }
                sb.append(statPeriod.getHours()).append(sourceMessages.periodHOUR_ABBR());
                cntDisp += 1;
            }

            if (statPeriod.getMinutes() > 0) {
                if (cntDisp > 0) {
                    sb.append(' ');
                }
                sb.append(statPeriod.getMinutes()).append(sourceMessages.periodMINUTE_ABBR());
                cntDisp += 1;
            }

            // Here ms values of 1000 or more are folded into the seconds, so 2 s and 1500 ms give
            // 3 s and 500 ms.
            int sec = statPeriod.getSeconds();
            long ms = statPeriod.getMilliseconds();
            // carry whole seconds out of the milliseconds
            if (ms > 999L) {
                sec += (ms / 1000L);
                ms = ms % 1000L;
            }

            // The seconds part is also written when nothing else has been written yet. A period
            // with only an empty ms remainder still shows "0" seconds rather than an empty string.
            if ((sec > 0) || (ms > 0L) || cntDisp == 0) {
                if (cntDisp > 0) {
                    sb.append(' ');
                }

                sb.append(sec);
                if (ms > 0) {
                    sb.append('.');

                    // The remainder is left-padded to three digits, so 5 ms prints as ".005" and
                    // 50 ms as ".050". It is not trimmed, so 500 ms prints ".500".
                    final String str = String.valueOf(ms);
                    for (int i = 3 - str.length(); i > 0; i--) {
                        sb.append('0');
                    }

                    sb.append(str);
                }
                sb.append(sourceMessages.periodSECOND_ABBR());
            }

        } else if (cntDisp == 0) {
            sb.append(sourceMessages.periodINSTANT_ABBR());
        }
        return sb.toString();
    }

    /**
     * Returns the period name corresponding to statistic period for a capabilityType
     * 
     * @param capabilityType the capabilityDescriptor object.
     * @return period display name or empty string if no statistic period is set
     */
    public String getPeriodDisplayName(CapabilityType capabilityType) {
        final String statPeriod;
        if (capabilityType.getStatisticPeriod() != null) {
            statPeriod = getPeriodDisplayName(capabilityType.getStatisticPeriod());
        } else {
            statPeriod = "";
        }
        return statPeriod;
    }

    /**
     * Returns the height for capabilityType
     * 
     * @param capabilityType the capabilityDescriptor object.
     * @return formatted height with unit, or empty string if height is not set or zero
     */
    public String getObsHeightDisplayName(CapabilityType capabilityType) {

        final String obsHeight;
        // The height is written only when it is non-null and not zero. A height of 0 m counts as
        // "no height" and is never shown.
        if (capabilityType.getHeightMetres() != null
                && !SharedUtil.equalsDoubleFast(capabilityType.getHeightMetres(), 0D)) {
            final String heightToDisplay = heightFormatter.format(capabilityType.getHeightMetres());
            obsHeight = sourceMessages.obsHeight(heightToDisplay, heightFormatter.getUnit());
        } else {
            obsHeight = "";
        }
        return obsHeight;
    }

    /**
     * check if there are multiple senser installed on the same paramter For these sensers a suffix number is added to
     * the capability name
     * 
     * @param capabilityName name of the CapabilityType
     * @return sensorNumber as string or empty string of not found
     */
    public String checkForMultiple(String capabilityName) {
        // A capability name like "Temp_2" marks the second sensor on the same parameter. The
        // underscore must not be the first character, because a leading "_" is not treated as a
        // suffix.
        final int posUnderscore = capabilityName.lastIndexOf('_');
        if (posUnderscore > 0) {
            final String endStr = capabilityName.substring(posUnderscore + 1); // text after last underscore
            try {
                // Suffixes 1 and below are hidden, so "Temp_1" shows no number. An integer with an
                // over-long suffix also throws NumberFormatException, and that returns "".
                if (Integer.valueOf(endStr) > 1) {
                    return endStr;
                } else {
                    return "";// numbers up to 1 are not displayed
                }
            } catch (NumberFormatException ex) {
                LOG.fine("Capability " + capabilityName + " don't end with a number");
            }
        }
        return "";
    }

    /**
     * create the display name for a capability
     * 
     * @param capabilityType the capabilityDescriptor object.
     * @param appendCapabilityName whether the capability name is appended to the display name
     * @return display name
     */
    public String getDisplayName(CapabilityType capabilityType, boolean appendCapabilityName) {

        // The display name is built in order: statistic details, then height, then parameter name,
        // then occurrence number, then the optional raw name. Each message template is used only
        // when both of its parts are non-empty.
        final String statDetails = createStatDetails(capabilityType);
        final String paramDetails = createParamDetails(capabilityType, statDetails);
        String displayName = createDisplayName(capabilityType, paramDetails);

        // A capability without a capability name gets no occurrence number. The null guard further
        // down protects the append step.
        final String multipleOccurrence = capabilityType.getCapabilityName() != null
                ? checkForMultiple(capabilityType.getCapabilityName()) : "";
        if (!multipleOccurrence.isEmpty()) {
            displayName = sourceMessages.capabilityDisplayNameWithOccurrence(displayName, multipleOccurrence);
        }

        if (appendCapabilityName && capabilityType.getCapabilityName() != null) {
            displayName = displayName + " - " + capabilityType.getCapabilityName();
        }

        return displayName;
    }

    public String createStatDetails(CapabilityType capabilityType) {
        final String statPeriod = getPeriodDisplayName(capabilityType);
        final String statName = getStatisticDisplayName(capabilityType);

        final String statDetails;
        // Both parts are joined by the template only when both exist. Otherwise the single
        // non-empty part, or "", passes through unchanged.
        if (!statPeriod.isEmpty() && !statName.isEmpty()) {
            statDetails = sourceMessages.statDetails(statPeriod, statName);
        } else {
            statDetails = statPeriod + statName;
        }
        return statDetails;
    }

    public String createParamDetails(CapabilityType capabilityType, String statDetails) {
        final String obsHeight = getObsHeightDisplayName(capabilityType);
        final String paramDetails;
        if (!statDetails.isEmpty() && !obsHeight.isEmpty()) {
            paramDetails = sourceMessages.capabilityDetails(statDetails, obsHeight);
        } else if (statDetails.isEmpty() && obsHeight.isEmpty()) {
            paramDetails = "";
        } else {
            paramDetails = statDetails + obsHeight;
        }
        return paramDetails;
    }

    public String createDisplayName(CapabilityType capabilityType, String paramDetails) {
        final String paramName = getParameterDisplayName(capabilityType);
        final String displayName;
        if (!paramDetails.isEmpty()) {
            displayName = sourceMessages.capabilityDisplayName(paramName, paramDetails);
        } else {
            displayName = paramName;
        }
        return displayName;
    }

}
