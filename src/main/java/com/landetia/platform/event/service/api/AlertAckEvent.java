package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * An alert acknowledge event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 *
 * @deprecated Use instead {@link com.landetia.platform.event.service.api.AlertAcknowledgedEvent}.
 */
@Deprecated
@JsonRootName("event")
public final class AlertAckEvent extends DtoEvent {

    private static final long serialVersionUID = 1L;
    /**
     * The alert identifier is required: it must be non-empty and at most 64 characters when the
     * built event is validated.
     */
    @JsonProperty("alertId") @NotEmpty @Size(max = 64)
    private String alertId;

    /**
     * This package-private constructor leaves every field null. Other code creates instances
     * through the builder.
     */
    AlertAckEvent() { }

    AlertAckEvent(final DtoEventBuilderImpl<DtoEvent> builder) {
        super(builder);
    }


    /**
     * Returns the identifier of the alert that the event refers to.
     * 
     * @return the alert in string format
     */
    public String getAlertId() {
        return alertId;
    }

    /**
     * getDtoTypeName returns this value, which matches the simple class name.
     */
    public static final String DTO_TYPE_NAME = "AlertAckEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * Combines the inherited hash with the alert identifier so that equal events hash alike. For
     * example, a base hash of 2 and an identifier hash of 5 give 19 * 2 + 5 = 43. A null
     * identifier contributes 0.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        return 19 * hash + Objects.hashCode(this.alertId);
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof AlertAckEvent) {
            final AlertAckEvent otherEvent = (AlertAckEvent) other;
            // Both events must accept each other through canEqual, and the inherited properties
            // must match. Two null identifiers compare as equal.
            return otherEvent.canEqual(this) && super.equals(otherEvent) && Objects.equals(this.alertId, otherEvent.alertId);
        } else {
            return false;
        }
    }

    @Override
    public boolean canEqual(final Object other) {
        return other instanceof AlertAckEvent;
    }

    @Override
    public String toString()
    {
        String eventString = getClass().getSimpleName() + '{';
        // An event that only carries an href prints just the href. Otherwise every property is
        // listed.
        final String hReference = getHref();
        if (hReference == null) {
            eventString += "id = " + getId() +
            ", alertId = " + this.alertId +
            ", code = " + getCode() +
            ", message = " + getMessage() +
            ", occurred = " + getOccurred() +
            ", severity = " + getSeverity() +
            ", source = " + getSource() +
            ", trigger = " +getTrigger() +
            ", time to live = " + getTimeToLive() +
            ", time to resend = " + getTimeToResend() +
            ", customData = " + getCustomData();
        } else {
            eventString += "href = " + hReference;
        }
        return eventString + '}';
    }

    /**
     * A builder for AlertAckEvent objects.
     */
    public static class AlertAckEventBuilder extends DtoEventBuilderImpl<AlertAckEvent> {

        private String alertId;

        public AlertAckEventBuilder() {
            super(AlertAckEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertAckEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertAckEventBuilder(final EventValidator validator) {
            super(AlertAckEvent.class, validator);
        }

        public AlertAckEventBuilder alertId(final String alertId) {
            this.alertId = alertId;
            return this;
        }

        @Override
        public AlertAckEventBuilder dtoEvent(final AlertAckEvent event) {
            super.dtoEvent(event);
            // A reference event has no own alert identifier, so none is carried over from it.
            if (event.getHref() == null) {
                // Copy specific properties from the supplied event.
                this.alertId = event.getAlertId();
            } else {
                // Ensure HREF-specific properties remain empty when building an event.
                this.alertId = null;
            }
            return this;
        }

        /**
         * Returns a new AlertAckEvent object built from the builder's properties.
         * @return a new AlertAckEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertAckEvent build() throws ValidationFailedException {
            // The identifier is set before validation so that the validator sees the final value.
            // On failure no event is returned.
            final AlertAckEvent event = generate();
            event.alertId = this.alertId;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }
    }
}
