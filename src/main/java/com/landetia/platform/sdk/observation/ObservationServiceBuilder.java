/*
 * Builds an ObservationServiceImpl from an endpoint proxy made by the base builder's create call,
 * with an optional caller-chosen strategy for the latest-per-source query. When no strategy has
 * been set, build uses the one-argument constructor, which supplies the default strategy itself.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.internal.AbstractServiceBuilder;

public class ObservationServiceBuilder extends AbstractServiceBuilder<ObservationService, ObservationServiceBuilder> {

	private LatestObservationForEachSourceQueryStrategy latestObservationForEachSourceQueryStrategy;

	@Override
	public ObservationService build() {
		if(latestObservationForEachSourceQueryStrategy == null) {
			return new ObservationServiceImpl(create(ObservationServiceEndpoint.class));
		}
		return new ObservationServiceImpl(create(ObservationServiceEndpoint.class), latestObservationForEachSourceQueryStrategy);
	}

	@Override
	protected ObservationServiceBuilder builder() {
		// Returns the concrete builder type so the base class's fluent setters chain without
		// casts.
		return this;
	}

	public ObservationServiceBuilder setLatestObservationForEachSourceQueryStrategy(
			LatestObservationForEachSourceQueryStrategy strategy) {
		this.latestObservationForEachSourceQueryStrategy = strategy;
		return this;
	}

}
