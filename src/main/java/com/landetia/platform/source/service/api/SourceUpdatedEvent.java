/*
 * Wraps an updated source as an event payload; equality and hashing both cover that source and the
 * base event's state.
 */
package com.landetia.platform.source.service.api;

import com.landetia.platform.event.AbstractEvent;

import java.util.Objects;

import lombok.Getter;

/**
 * An event raised when a source is updated successfully.
 *
 */
public class SourceUpdatedEvent extends AbstractEvent {
	@Getter
	private final Source updatedSource;

	public SourceUpdatedEvent(Source source) {
		super();
		this.updatedSource = source;
	}

	@Override
	public int hashCode() {
		// Mixes in super.hashCode so that equal events, which must also pass super.equals, hash
		// alike.
		return Objects.hash(super.hashCode(), updatedSource);
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof SourceUpdatedEvent) {
			SourceUpdatedEvent that = (SourceUpdatedEvent) obj;
			// that.canEqual(this) lets a subclass reject plain instances, keeping equals
			// symmetric.
			result = that.canEqual(this) 
					&& Objects.equals(this.updatedSource, that.updatedSource) 
					&& super.equals(that);
		}
		return result;
	}

	protected boolean canEqual(Object other) {
		return other instanceof SourceUpdatedEvent;
	}

}
