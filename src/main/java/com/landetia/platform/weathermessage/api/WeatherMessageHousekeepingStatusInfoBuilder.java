package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated({"Immutables.generator", "WeatherMessageHousekeepingStatusInfo"})
@NotThreadSafe
public final class WeatherMessageHousekeepingStatusInfoBuilder {
  private static final long INIT_BIT_NUMBER_OF_ROWS_DELETED = 0x1L;
  private long initBits = 0x1L;

  private int numberOfRowsDeleted;

  public WeatherMessageHousekeepingStatusInfoBuilder() {}

  @CanIgnoreReturnValue
  public final WeatherMessageHousekeepingStatusInfoBuilder from(WeatherMessageHousekeepingStatusInfo instance) {
    Objects.requireNonNull(instance, "instance");
    numberOfRowsDeleted(instance.getNumberOfRowsDeleted());
    return this;
  }

  @JsonProperty("numberOfRowsDeleted")
  @CanIgnoreReturnValue
  public final WeatherMessageHousekeepingStatusInfoBuilder numberOfRowsDeleted(int numberOfRowsDeleted) {
    this.numberOfRowsDeleted = numberOfRowsDeleted;
    initBits &= ~INIT_BIT_NUMBER_OF_ROWS_DELETED;
    return this;
  }

  @CanIgnoreReturnValue
  public WeatherMessageHousekeepingStatusInfoBuilder clear() {
    initBits = 0x1L;
    numberOfRowsDeleted = 0;
    return this;
  }

  public WeatherMessageHousekeepingStatusInfo build() {
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableWeatherMessageHousekeepingStatusInfo(numberOfRowsDeleted);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_NUMBER_OF_ROWS_DELETED) != 0) attributes.add("numberOfRowsDeleted");
    return "Cannot build WeatherMessageHousekeepingStatusInfo, some of required attributes are not set " + attributes;
  }

  @CheckReturnValue
  @javax.annotation.concurrent.Immutable
  @javax.annotation.Generated({"Immutables.generator", "WeatherMessageHousekeepingStatusInfo"})
  static final class ImmutableWeatherMessageHousekeepingStatusInfo implements WeatherMessageHousekeepingStatusInfo, Serializable {

    private final int numberOfRowsDeleted;

    private ImmutableWeatherMessageHousekeepingStatusInfo() {
      this.numberOfRowsDeleted = 0;
    }

    private ImmutableWeatherMessageHousekeepingStatusInfo(int numberOfRowsDeleted) {
      this.numberOfRowsDeleted = numberOfRowsDeleted;
    }

    /**
     * @return The value of the {@code numberOfRowsDeleted} attribute
     */
    @JsonProperty("numberOfRowsDeleted")
    @Override
    public int getNumberOfRowsDeleted() {
      return numberOfRowsDeleted;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageHousekeepingStatusInfo#getNumberOfRowsDeleted() numberOfRowsDeleted} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for numberOfRowsDeleted
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageHousekeepingStatusInfo withNumberOfRowsDeleted(int value) {
      if (this.numberOfRowsDeleted == value) return this;
      return new ImmutableWeatherMessageHousekeepingStatusInfo(value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableWeatherMessageHousekeepingStatusInfo} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableWeatherMessageHousekeepingStatusInfo
          && equalTo((ImmutableWeatherMessageHousekeepingStatusInfo) another);
    }

    private boolean equalTo(ImmutableWeatherMessageHousekeepingStatusInfo another) {
      return numberOfRowsDeleted == another.numberOfRowsDeleted;
    }

    /**
     * Computes a hash code from attributes: {@code numberOfRowsDeleted}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + numberOfRowsDeleted;
      return h;
    }

    /**
     * Prints the immutable value {@code WeatherMessageHousekeepingStatusInfo} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "WeatherMessageHousekeepingStatusInfo{"
          + "numberOfRowsDeleted=" + numberOfRowsDeleted
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link WeatherMessageHousekeepingStatusInfo} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable WeatherMessageHousekeepingStatusInfo instance
     */
    public static WeatherMessageHousekeepingStatusInfo copyOf(WeatherMessageHousekeepingStatusInfo instance) {
      if (instance instanceof ImmutableWeatherMessageHousekeepingStatusInfo) {
        return (ImmutableWeatherMessageHousekeepingStatusInfo) instance;
      }
      return new WeatherMessageHousekeepingStatusInfoBuilder().from(instance).build();
    }

    private static final long serialVersionUID = 1L;
  }
}
