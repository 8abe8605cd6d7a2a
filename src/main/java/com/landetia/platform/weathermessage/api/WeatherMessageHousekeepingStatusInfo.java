package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents the status info for a weather message housekeeping run
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = WeatherMessageHousekeepingStatusInfoBuilder.class)
@Serial.Version(1L)
public interface WeatherMessageHousekeepingStatusInfo extends HousekeepingStatusInfo {

    /**
     * @return the number of weather message rows deleted in this run
     */
    int getNumberOfRowsDeleted();
}
