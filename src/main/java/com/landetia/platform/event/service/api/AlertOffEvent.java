package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * An alert off event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 *
 * @deprecated Use instead {@link com.landetia.platform.event.service.api.AlertInactivatedEvent}.
 */
@Deprecated
@JsonRootName("event")
public final class AlertOffEvent extends DtoEvent {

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
    AlertOffEvent() { }

    AlertOffEvent(final DtoEventBuilderImpl<AlertOffEvent> builder) {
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
    public static final String DTO_TYPE_NAME = "AlertOffEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * For example, a base hash of 2 and an identifier hash of 7 give 2 * 19 + 7 = 45. A null
     * identifier contributes 0.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        return  hash * 19 + Objects.hashCode(this.alertId);
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof AlertOffEvent) {
            final AlertOffEvent otherEvent = (AlertOffEvent) other;
            // Both events must accept each other through canEqual, and the inherited properties
            // must match. Two null identifiers compare as equal.
            return otherEvent.canEqual(this) && super.equals(otherEvent) && Objects.equals(this.alertId, otherEvent.alertId);
        } else {
            return false;
        }
    }

    @Override
    public boolean canEqual(final Object other) {
        return other instanceof AlertOffEvent;
    }

    @Override
    public String toString()
    {
        // Every property is listed whether or not an href is set.
        String eventString = getClass().getSimpleName() + "{id = " + getId();
        eventString += ", alertId = " + this.alertId +
                ", code = " + getCode() +
                ", message = " + getMessage() +
                ", occurred = " + getOccurred() +
                ", severity = " + getSeverity() +
                ", source = " + getSource() +
                ", trigger = " +getTrigger() +
                ", time to live = " + getTimeToLive() +
                ", time to resend = " + getTimeToResend() +
                ", customData = " + getCustomData() + '}';
        return eventString;
    }

    /**
     * A builder for AlertOffEvent objects.
     */
    public static class AlertOffEventBuilder extends DtoEventBuilderImpl<AlertOffEvent> {

        private String alertId;

        public AlertOffEventBuilder() {
            super(AlertOffEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertOffEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertOffEventBuilder(final EventValidator validator) {
            super(AlertOffEvent.class, validator);
        }

        public AlertOffEventBuilder alertId(final String alertId) {
            this.alertId = alertId;
            return this;
        }

        @Override
        public AlertOffEventBuilder dtoEvent(final AlertOffEvent event) {
            super.dtoEvent(event);
            // When the source event is only a reference, the builder's alert identifier is reset
            // to null.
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
         * Returns a new AlertOffEvent object built from the builder's properties.
         * @return a new AlertOffEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertOffEvent build() throws ValidationFailedException {
            // The identifier is set before validation so that the validator sees the final value.
            // On failure no event is returned.
            final AlertOffEvent event = generate();
            event.alertId = this.alertId;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }

    }
}
