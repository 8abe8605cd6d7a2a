/*
 * Event reporting quality-control progress for one observation. Equality, hashing and toString are
 * built from the observation and the base event state.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.event.AbstractEvent;

import javax.annotation.Nonnull;

public final class QualityControlProgressEvent extends AbstractEvent {

	private static final long serialVersionUID = 1l;

	@Nonnull
	private final Observation observation;

	public QualityControlProgressEvent(@Nonnull final Observation observation) {
		this.observation = observation;
	}

	@Nonnull
	public Observation getObservation() {
		return observation;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof QualityControlProgressEvent) {
			final QualityControlProgressEvent other = (QualityControlProgressEvent) o;
			result = other.canEqual(this) && observation.equals(other.observation) && super.equals(other);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Combines the base hash with the observation hash using the multiplier 31, matching the
		// fields that equals compares.
		return 31 * super.hashCode() + observation.hashCode();
	}

	@Override
	protected boolean canEqual(final Object obj) {
		return obj instanceof QualityControlProgressEvent;
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("QualityControlProgressEvent{");
		b.append("occurred = ").append(getOccurred());
		b.append(", observation = ").append(observation);
		return b.append('}').toString();
	}

}
