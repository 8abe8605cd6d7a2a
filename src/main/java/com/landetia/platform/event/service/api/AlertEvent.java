package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.AlertType;
import com.landetia.platform.validation.ValidationFailedException;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * An alert event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 */
@Deprecated
@JsonRootName("event")
public final class AlertEvent extends DtoEvent {

    private static final long serialVersionUID = 1L;

    /**
     * The alert type is required and must be non-null when the built event is validated.
     */
    @JsonProperty("alertType") @NotNull
    private AlertType alertType;

    /**
     * This package-private constructor leaves every field null. Other code creates instances
     * through the builder.
     */
    AlertEvent() { }

    AlertEvent(final DtoEventBuilderImpl<AlertEvent> builder) {
        super(builder);
    }


    /**
     * Returns the type of the alert that the event refers to.
     * 
     * @return the alert type
     */
    public AlertType getAlertType() {
        return alertType;
    }

    /**
     * getDtoTypeName returns this value, which matches the simple class name.
     */
    public static final String DTO_TYPE_NAME = "AlertEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * For example, a base hash of 3 and a type hash of 4 give 3 * 19 + 4 = 61. A null type
     * contributes 0.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        return hash * 19 + Objects.hashCode(this.alertType);
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof AlertEvent) {
            final AlertEvent otherEvent = (AlertEvent) other;
            // Both events must accept each other through canEqual, and the inherited properties
            // must match. Two null types compare as equal.
            return otherEvent.canEqual(this) && super.equals(otherEvent) && Objects.equals(this.alertType, otherEvent.alertType);
        } else {
            return false;
        }
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof AlertEvent;
    }

    @Override
    public String toString() {
        String eventString = getClass().getSimpleName() + '{';
        // An event that only carries an href prints just the href. Otherwise every property is
        // listed.
        final String hReference = getHref();
        if (hReference == null) {
            eventString += "id = " + getId() +
            ", code = " + getCode() +
            ", message = " + getMessage() +
            ", occurred = " + getOccurred() +
            ", severity = " + getSeverity() +
            ", source = " + getSource() +
            ", trigger = " +getTrigger() +
            ", time to live = " + getTimeToLive() +
            ", time to resend = " + getTimeToResend() +
            ", alert type = " + getAlertType() +
            ", customData = " + getCustomData();
        } else {
            eventString += "href = " + hReference;
        }
        return eventString + '}';
    }

    /**
     * A builder for AlertEvent objects.
     */
    public static class AlertEventBuilder extends DtoEventBuilderImpl<AlertEvent> {


        /**
         * Package-private, unlike the other builders' fields. Build copies it into the event.
         */
        AlertType alertType;

        public AlertEventBuilder() {
            super(AlertEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertEventBuilder(final EventValidator validator) {
            super(AlertEvent.class, validator);
        }

        public AlertEventBuilder alertType(final AlertType alertType) {
            this.alertType = alertType;
            return this;
        }

        @Override
        public AlertEventBuilder dtoEvent(final AlertEvent event) {
            super.dtoEvent(event);
            // For a reference event the alert type is reset to null rather than copied.
            if (event.getHref() == null) {
                // Copy specific properties from the supplied event.
                this.alertType = event.getAlertType();
            } else {
                // Ensure HREF-specific properties remain empty when building an event.
                this.alertType = null;
            }
            return this;
        }

        /**
         * Returns a new AlertEvent object built from the builder's properties.
         * @return a new AlertEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertEvent build() throws ValidationFailedException {
            // The type is assigned before validation so that the validator sees the final value.
            // On failure no event is returned.
            final AlertEvent event = generate();
            event.alertType = this.alertType;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }
    }
}
