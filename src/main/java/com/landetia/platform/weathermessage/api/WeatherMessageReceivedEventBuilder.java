package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.event.Event;

import java.io.ObjectStreamException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builder class for WeatherMessageReceivedEvent.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class WeatherMessageReceivedEventBuilder {

    private static final long INIT_BIT_WEATHER_MESSAGE = 0x1L;

    /**
     * Each set bit marks a required attribute not yet given; build refuses while any bit remains
     * set.
     */
    private long initBits = 0x1L;

    private @Nullable Instant occurred;

    private @NotNull @Nullable WeatherMessage weatherMessage;

    /**
     * Fill a builder with attribute values from the provided {@code Event} instance. Regular attribute values will
     * be
     * replaced with those from the given instance.
     * 
     * @param instance The instance from which to copy values
     * @return this {@code WeatherMessageReceivedEventBuilder}
     */
    @CanIgnoreReturnValue
    public final WeatherMessageReceivedEventBuilder from( Event instance ) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code WeatherMessageReceivedEvent} instance. Regular attribute
     * values will be
     * replaced with those from the given instance.
     * 
     * @param instance The instance from which to copy values
     * @return this {@code WeatherMessageReceivedEventBuilder}
     */
    @CanIgnoreReturnValue
    public final WeatherMessageReceivedEventBuilder from( WeatherMessageReceivedEvent instance ) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    private void from( Object object ) {
        // Local bits keep occurred from being copied twice when the object is both an Event and a
        // WeatherMessageReceivedEvent.
        long bits = 0;
        if (object instanceof Event) {
            Event instance = (Event) object;
            if ((bits & 0x1L) == 0) {
                occurred(instance.getOccurred());
                bits |= 0x1L;
            }
        }
        if (object instanceof WeatherMessageReceivedEvent) {
            WeatherMessageReceivedEvent instance = (WeatherMessageReceivedEvent) object;
            if ((bits & 0x1L) == 0) {
                occurred(instance.getOccurred());
                bits |= 0x1L;
            }
            // Only a WeatherMessageReceivedEvent source supplies the message; a plain Event fills
            // just occurred, so build still fails until weatherMessage is set.
            weatherMessage(instance.getWeatherMessage());
        }
    }

    /**
     * Initializes the value for the occurred attribute. If not set, this attribute will have a default value
     * as returned by the initializer of {@link WeatherMessageReceivedEvent#getOccurred() occurred}.
     * 
     * @param occurred The value for occurred
     * @return this {@code WeatherMessageReceivedEventBuilder}
     */
    @JsonProperty("occurred")
    @CanIgnoreReturnValue
    public final WeatherMessageReceivedEventBuilder occurred( Instant occurred ) {
        this.occurred = Objects.requireNonNull(occurred, "occurred");
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.weathermessage.api.WeatherMessageReceivedEvent#getWeatherMessage() weatherMessage} attribute.
     * 
     * @param weatherMessage The value for weatherMessage
     * @return this {@code WeatherMessageReceivedEventBuilder}
     */
    @JsonProperty("weatherMessage")
    @CanIgnoreReturnValue
    public final WeatherMessageReceivedEventBuilder weatherMessage( @NotNull WeatherMessage weatherMessage ) {
        this.weatherMessage = Objects.requireNonNull(weatherMessage, "weatherMessage");
        // Clearing this bit is what lets build succeed; occurred has no bit because it has a
        // default.
        this.initBits &= ~INIT_BIT_WEATHER_MESSAGE;
        return this;
    }

    /**
     * Resets the builder to its initial state.
     * 
     * @return this {@code WeatherMessageReceivedEventBuilder}
     */
    @CanIgnoreReturnValue
    public WeatherMessageReceivedEventBuilder clear() {
        // Resets the required bit as well, so a cleared builder needs a weather message again
        // before build.
        initBits = 0x1L;
        occurred = null;
        weatherMessage = null;
        return this;
    }

    /**
     * Builds a new {@link WeatherMessageReceivedEvent}.
     * 
     * @return An immutable instance of WeatherMessageReceivedEvent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public WeatherMessageReceivedEvent build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Every built instance goes through check, matching the withers and deserialization.
        return ImmutableWeatherMessageReceivedEvent.validate(new ImmutableWeatherMessageReceivedEvent(this));
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_WEATHER_MESSAGE) != 0) {
            attributes.add("weatherMessage");
        }
        return "Cannot build WeatherMessageReceivedEvent, some of required attributes are not set " + attributes;
    }

    /**
     * An immutable implementation of {@link WeatherMessageReceivedEvent}.
     * <p>
     * Use {@code new WeatherMessageReceivedEventBuilder()} to create immutable instances of this class.
     */
    @Immutable
    @CheckReturnValue
    static final class ImmutableWeatherMessageReceivedEvent extends WeatherMessageReceivedEvent {

        private final Instant occurred;

        private final @NotNull WeatherMessage weatherMessage;

        private static final long serialVersionUID = 1L;

        /**
         * Leaves both fields null; such an instance fails the check if it is ever validated.
         */
        private ImmutableWeatherMessageReceivedEvent() {
            this.occurred = null;
            this.weatherMessage = null;
        }

        private ImmutableWeatherMessageReceivedEvent( WeatherMessageReceivedEventBuilder builder ) {
            this.weatherMessage = builder.weatherMessage;
            // A missing occurred is filled from the default accessor, so every built instance
            // holds the time of build when none was given.
            this.occurred = builder.occurred != null ? builder.occurred : Objects.requireNonNull(super.getOccurred(),
                    "occurred");
        }

        private ImmutableWeatherMessageReceivedEvent( Instant occurred,
                @NotNull WeatherMessage weatherMessage ) {
            this.occurred = occurred;
            this.weatherMessage = weatherMessage;
        }

        @JsonProperty("occurred")
        @Override
        public Instant getOccurred() {
            return occurred;
        }

        @JsonProperty("weatherMessage")
        @Override
        public @NotNull WeatherMessage getWeatherMessage() {
            return weatherMessage;
        }

        /**
         * Copy the current immutable object with a different {@link WeatherMessageReceivedEvent#getOccurred() occurred}.
         * A value strict equality check is used to prevent copy creation.
         * 
         * @param value A new value for occurred
         * @return A copy with the new value applied or this instance
         */
        public final ImmutableWeatherMessageReceivedEvent withOccurred( Instant value ) {
            // Reference comparison only; an equal but distinct Instant still makes a new copy.
            if (this.occurred == value) {
                return this;
            }
            Instant newValue = Objects.requireNonNull(value, "occurred");
            return validate(new ImmutableWeatherMessageReceivedEvent(newValue, this.weatherMessage));
        }

        /**
         * Copy the current immutable object with a different {@link WeatherMessageReceivedEvent#getWeatherMessage() weatherMessage}.
         * A value strict equality check is used to prevent copy creation.
         * 
         * @param value A new value for weatherMessage
         * @return A copy with the new value applied or this instance
         */
        public final ImmutableWeatherMessageReceivedEvent withWeatherMessage( @NotNull WeatherMessage value ) {
            if (this.weatherMessage == value) {
                return this;
            }
            @NotNull WeatherMessage newValue = Objects.requireNonNull(value, "weatherMessage");
            return validate(new ImmutableWeatherMessageReceivedEvent(this.occurred, newValue));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableWeatherMessageReceivedEvent} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals( @Nullable Object another ) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableWeatherMessageReceivedEvent
                    && equalTo((ImmutableWeatherMessageReceivedEvent) another);
        }

        private boolean equalTo( ImmutableWeatherMessageReceivedEvent another ) {
            // Both fields are assumed non-null here, which holds for instances from the builder or
            // withers.
            return occurred.equals(another.occurred)
                    && weatherMessage.equals(another.weatherMessage);
        }

        /**
         * Computes a hash code from attributes: {@code occurred}, {@code weatherMessage}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            int h = 5381;
            // Each step is h times 33 plus the field hash; starting at 5381 makes the result
            // depend on field order.
            h += (h << 5) + occurred.hashCode();
            h += (h << 5) + weatherMessage.hashCode();
            return h;
        }

        private static ImmutableWeatherMessageReceivedEvent validate( ImmutableWeatherMessageReceivedEvent instance ) {
            instance.check();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link WeatherMessageReceivedEvent} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable WeatherMessageReceivedEvent instance
         */
        public static WeatherMessageReceivedEvent copyOf( WeatherMessageReceivedEvent instance ) {
            // Already immutable instances are returned as they are, with no copy.
            if (instance instanceof ImmutableWeatherMessageReceivedEvent) {
                return (ImmutableWeatherMessageReceivedEvent) instance;
            }
            return new WeatherMessageReceivedEventBuilder().from(instance).build();
        }

        private Object readResolve() throws ObjectStreamException {
            // Deserialized objects skip the constructors, so the null check is rerun here before
            // the instance is used.
            return validate(this);
        }

    }

}
