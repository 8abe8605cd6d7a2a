/*
 * Event carrying one updated observation, with equality and hashing that combine the observation
 * with the base event state from AbstractEvent.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.event.AbstractEvent;

import javax.annotation.Nonnull;

public final class ObservationUpdatedEvent extends AbstractEvent {

	private static final long serialVersionUID = 1l;

	@Nonnull
	private final Observation observation;

	/**
	 * The argument is not checked, and a null observation makes equals and hashCode throw
	 * NullPointerException.
	 */
	public ObservationUpdatedEvent(final Observation observation) {
		this.observation = observation;
	}

	public Observation getObservation() {
		return observation;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof ObservationUpdatedEvent) {
			final ObservationUpdatedEvent other = (ObservationUpdatedEvent) o;
			// canEqual is asked of the other object, so both sides must accept each other's type
			// before the observation and the base state from super.equals are compared.
			result = other.canEqual(this) && observation.equals(other.observation) && super.equals(other);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + observation.hashCode();
	}

	@Override
	protected boolean canEqual(final Object obj) {
		return obj instanceof ObservationUpdatedEvent;
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("ObservationUpdatedEvent{");
		b.append("occurred = ").append(getOccurred());
		b.append(", observation = ").append(observation);
		return b.append('}').toString();
	}

}
