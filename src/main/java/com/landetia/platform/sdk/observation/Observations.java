package com.landetia.platform.sdk.observation;

import rx.Scheduler;

/**
 * Helper utility for observation entities such as {@link Observation} And {@link ObservationBuilder}
 */
public final class Observations {

    /**
     * Observation model root name, this constant will be used as the root JSON attribute for an observation DTO.
     */
    public static final String OBSERVATION_ROOT_NAME = "observation";

    /**
     * Observation collection model root name, this constant will be used as the root JSON attribute for an observation collection DTO
     */
    public static final String OBSERVATION_COLLECTION_ROOT_NAME = "observations";

    /**
     * Holds only static factory methods, so it is never instantiated.
     */
    private Observations() {
    }

    /**
     * Each call returns a new builder, so builders are never shared between callers.
     */
    public static ObservationBuilder observationBuilder() {
        return new ObservationBuilder();
    }

    /**
     * Returns a simple observation measurement builder
     *
     * @return Observation measurements builder
     */
    public static MeasurementsBuilder measurementsBuilder() {
        // Delegates to Measurements.builder(), so this helper and the type itself always hand out
        // the same kind of builder.
        return Measurements.builder();
    }

    /**
     * Returns a numerical observation measurement builder
     *
     * @return Numerical observation measurement builder
     */
    public static NumericalBuilder numericalBuilder() {
        // Delegates to Numerical.builder().
        return Numerical.builder();
    }

    /**
     * Returns a textual observation measurement builder
     *
     * @return Textual observation measurement builder
     */
    public static TextualBuilder textualBuilder() {
        // Delegates to Textual.builder().
        return Textual.builder();
    }

    /**
     * Returns a subscription scheme builder for a single source
     *
     * @return A new subscription scheme builder for a single source
     */
    public static SingleSourceSubscriptionSchemeBuilder singleSourceSubscriptionSchemeBuilder() {
        // The overloads below all start from this builder and set only the values they are given.
        return new SingleSourceSubscriptionSchemeBuilder();
    }

	/**
	 * Returns a new subscription scheme with the specified source ID and the default emission speed (as defined by the implementation itself)
	 *
	 * @param sourceId The source ID for the subscription
	 * @return {@link SubscriptionScheme}
	 */
	public static SingleSourceSubscriptionScheme singleSourceSubscriptionScheme(final String sourceId) {
		// Only the source ID is set; the emission interval and scheduler are left to the builder's
		// own defaults.
		return singleSourceSubscriptionSchemeBuilder().sourceId(sourceId)
													  .build();
	}

	/**
	 * Returns a new subscription scheme with the specified source ID and the average time between emissions
	 *
	 * @param sourceId                      The source ID for the subscription
	 * @param averageTimeBetweenEmissionsMs The average time between emissions (in millisecond)
	 * @return {@link SubscriptionScheme}
	 */
	public static SingleSourceSubscriptionScheme singleSourceSubscriptionScheme(final String sourceId, final long averageTimeBetweenEmissionsMs) {
		// The interval is in milliseconds and is passed to the builder unchanged.
		return singleSourceSubscriptionSchemeBuilder().sourceId(sourceId)
													  .averageTimeBetweenEmissions(averageTimeBetweenEmissionsMs)
													  .build();
	}

	/**
	 * Returns a new subscription scheme with the specified source ID, the average time between emissions and a scheduler
	 *
	 * @param sourceId                      The source ID for the subscription
	 * @param averageTimeBetweenEmissionsMs The average time between emissions (in millisecond)
	 * @param scheduler                     The scheduler for the subscription
	 * @return {@link SubscriptionScheme}
	 */
	public static SingleSourceSubscriptionScheme singleSourceSubscriptionScheme(
			final String sourceId,
			final long averageTimeBetweenEmissionsMs,
			final Scheduler scheduler
	) {
		// Supplying a scheduler decides where the subscription's timed emissions run.
		return singleSourceSubscriptionSchemeBuilder()
				.sourceId(sourceId)
				.averageTimeBetweenEmissions(averageTimeBetweenEmissionsMs)
				.scheduler(scheduler)
				.build();
	}
}
