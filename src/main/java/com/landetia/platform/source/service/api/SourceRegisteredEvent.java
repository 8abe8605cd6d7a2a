/*
 * Wraps a registered source as an event payload whose equality and hash combine that source with
 * the base event's state.
 */
package com.landetia.platform.source.service.api;

import com.landetia.platform.event.AbstractEvent;

import java.util.Objects;

import lombok.Getter;

/**
 * An event raised when a source is configured successfully.
 *
 */
public class SourceRegisteredEvent extends AbstractEvent {
	@Getter
	private final Source registeredSource;

	public SourceRegisteredEvent(Source source) {
		super();
		this.registeredSource = source;
	}

	@Override
	public int hashCode() {
		// Includes the base hash to match equals, which also checks super.equals.
		return Objects.hash(super.hashCode(), registeredSource);
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof SourceRegisteredEvent) {
			SourceRegisteredEvent that = (SourceRegisteredEvent) obj;
			// Calling canEqual on the other object keeps equals symmetric when a subclass narrows
			// canEqual.
			result = that.canEqual(this) 
					&& Objects.equals(this.registeredSource, that.registeredSource) 
					&& super.equals(that);
		}
		return result;
	}

	protected boolean canEqual(Object other) {
		return other instanceof SourceRegisteredEvent;
	}

}
