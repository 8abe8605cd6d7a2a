/*
 * Immutable event carrying a received weather message and the time it occurred. Jackson builds it
 * through WeatherMessageReceivedEventBuilder, whose generated subclass calls check after
 * construction, so an instance without a message is rejected. toString summarizes the message's
 * metadata and leaves out its content.
 */
package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.event.Event;

import java.time.Instant;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents an event of a weather message received.
 */
@JsonDeserialize(builder = WeatherMessageReceivedEventBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public abstract class WeatherMessageReceivedEvent implements Event {

    @Override
    @Value.Default
    public Instant getOccurred() {
        // Default used when no occurred value is given; the builder reads it once while building,
        // so the timestamp is fixed at build time rather than recomputed per call.
        return Instant.now();
    }

    /**
     * Returns the original weather message, which has now been received.
     *
     * @return the original weather message, which has now been received.
     */
    @NotNull
    public abstract WeatherMessage getWeatherMessage();

    @Value.Check
    protected void check() {
        // Enforces the @NotNull contract at construction, including copies made by the with
        // methods and deserialized instances.
        if (getWeatherMessage() == null) {
            throw new IllegalStateException("Weather message must not be null.");
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("WeatherMessageReceivedEvent{");
        builder.append("occurred=").append(getOccurred());
        builder.append(", WeatherMessage{");
        final WeatherMessage weatherMessage = getWeatherMessage();
        // A null id is skipped together with its separator.
        if (weatherMessage.getId() != null) {
            builder.append("id=").append(weatherMessage.getId());
            builder.append(", ");
        }
        builder.append("originator=").append(weatherMessage.getOriginator());
        builder.append(", messageType=").append(weatherMessage.getMessageType());
        builder.append(", observed=").append(weatherMessage.getObserved());
        weatherMessage.getCreated().ifPresent(builder.append(", created=")::append);
        weatherMessage.getCustomData().ifPresent(builder.append(", customData=")::append);
        weatherMessage.getSequenceNumber().ifPresent(builder.append(", sequenceNumber=")::append);
        builder.append(", version=").append(weatherMessage.getVersion());
        // Content is never printed, only a placeholder.
        builder.append(", content=...");
        return builder.append('}').toString();
    }

}
