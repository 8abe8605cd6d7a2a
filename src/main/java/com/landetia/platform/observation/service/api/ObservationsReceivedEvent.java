/*
 * Event carrying a batch of received observations held in an ObservationCollection. Readers get an
 * unmodifiable view, and equality, hashing and toString build on the collection plus the base
 * event state.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.event.AbstractEvent;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class ObservationsReceivedEvent extends AbstractEvent {

	private static final long serialVersionUID = 1l;
	
	@Nonnull
	private final ObservationCollection observationCollection;

	public ObservationsReceivedEvent(@Nonnull final ObservationCollection observationCollection) {
	    // Both constructors wrap the input in a new ObservationCollection, so the field is never
	    // the caller's own reference.
	    this.observationCollection = new ObservationCollection(observationCollection);
	}
	
	public ObservationsReceivedEvent(final Observation... observationCollection) {
	    this.observationCollection = new ObservationCollection(observationCollection);
    }

	public List<Observation> getObservations() {
		// The returned list is a read-only view, and add or remove on it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(observationCollection);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof ObservationsReceivedEvent) {
			final ObservationsReceivedEvent other = (ObservationsReceivedEvent) o;
			result = other.canEqual(this) && observationCollection.equals(other.observationCollection)
					&& super.equals(other);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + observationCollection.hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("ObservationsReceivedEvent{");
		b.append("occurred = ").append(getOccurred());
		b.append(", observation ids = {");
		observationCollection.forEach(o -> b.append(o.getId()).append(", "));
		// Trims the trailing separator: for ids a and b the builder holds "a, b, " and ends as "a,
		// b".
		b.delete(b.lastIndexOf(", "), b.length());
		return b.append('}').toString();
	}	
	
}
