package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents a gap in weather message collection
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = WeatherMessageGapBuilder.class)
@JsonSerialize(as = WeatherMessageGapBuilder.ImmutableWeatherMessageGap.class)
@Serial.Version(1L)
public interface WeatherMessageGap {

    /**
     * @return the last weather message before gap
     */
    @NotNull
    WeatherMessage lastBeforeGap();

    /**
     * @return the first weather message after gap
     */
    @NotNull
    WeatherMessage firstAfterGap();
}
