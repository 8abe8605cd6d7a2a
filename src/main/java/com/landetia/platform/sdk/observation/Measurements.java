package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Measurements represent aggregate of different type of measurements.
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = MeasurementsBuilder.ImmutableMeasurements.class)
@JsonDeserialize(builder = MeasurementsBuilder.class, as = MeasurementsBuilder.ImmutableMeasurements.class)
@Serial.Version(1)
public interface Measurements extends Serializable {

    /**
     * Numerical measurements.
     *
     * @return numerical measurements
     */
    Set<Numerical> getNumerical();

    /**
     * Textual measurements.
     *
     * @return textual measurements
     */
    Set<Textual> getTextual();

    /**
     * Creates new builder for Measurements
     *
     * @return builder
     */
    static MeasurementsBuilder builder() {
        return new MeasurementsBuilder();
    }

    /**
     * Return union of all measurements
     *
     * @return union of all measurements
     */
    @Nonnull
    @Value.Lazy
    default Set<Measurement> allMeasurements() {
        // This is a live Guava view over both sets, not a copy. Because ids are kept disjoint by
        // validate, no element is lost to overlap.
        return Sets.union(getNumerical(), getTextual());
    }

    /**
     * Return measurements by id
     *
     * @return measurements by id
     */
    @Nonnull
    @Value.Lazy
    default Map<String, Measurement> measurementsById() {
        // uniqueIndex throws IllegalArgumentException on a duplicate id. validate only rejects ids
        // shared between textual and numerical, so a duplicate id across two distinct measurements
        // of the same kind still fails here, on first access.
        return Maps.uniqueIndex(this.allMeasurements(), Measurement::getId);
    }

    /**
     * Modifies existing measurements with a new {@link Quality} value by the
     * function.
     *
     * @param qualityModifyingFunction function that returns new {@link Quality} value
     *                                 based on previous {@link Quality} value.
     * @return new {@link Measurements} with modified {@link Quality} values
     */
    default Measurements withModifiedQuality(Function<Quality, Quality> qualityModifyingFunction) {
        // Each measurement is rebuilt with the mapped quality, and the result passes the same
        // validate check as any other build.
        return Measurements.builder()
                .addAllNumerical(getNumerical().stream().map(numerical ->
                        numerical.withQuality(qualityModifyingFunction.apply(numerical.getQuality())))
                        .collect(Collectors.toList()))
                .addAllTextual(getTextual().stream().map(textual ->
                        textual.withQuality(qualityModifyingFunction.apply(textual.getQuality())))
                        .collect(Collectors.toList()))
                .build();
    }

    /**
     * This runs on every build and with-copy. A textual id that also appears among the numerical
     * ids is rejected with IllegalStateException.
     */
    @Value.Check
    default void validate() {
        final Set<String> numericalIds = getNumerical().stream().map(Measurement::getId).collect(Collectors.toSet());
        getTextual().forEach((Textual textual) -> {
            if (numericalIds.contains(textual.getId())) {
                throw new IllegalStateException("Textual id " + textual.getId() + " is duplicated in numerical ids");
            }
        });
    }
}
