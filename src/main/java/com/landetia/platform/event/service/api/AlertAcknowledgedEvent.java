package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.AlertType;

/**
 * An alert acknowledged event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 */
@JsonRootName("event")
public final class AlertAcknowledgedEvent extends AlertBaseEvent {

    private static final long serialVersionUID = 1L;

    AlertAcknowledgedEvent() { }

    AlertAcknowledgedEvent(final DtoEventBuilderImpl<AlertAcknowledgedEvent> builder) {
        super(builder);
    }

    /**
     * Combined with the exact-class check in AlertBaseEvent.equals, an acknowledged event never
     * equals another alert event type with the same properties.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof AlertAcknowledgedEvent;
    }

    /**
     * getDtoTypeName returns this value, which matches the simple class name.
     */
    public static final String DTO_TYPE_NAME = "AlertAcknowledgedEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * A builder for AlertAcknowledgedEvent objects.
     */
    public static class AlertAcknowledgedEventBuilder extends DtoEventBuilderImpl<AlertAcknowledgedEvent> {

        /**
         * These values are held here until build copies them into the generated event.
         */
        private String alertId;
        private AlertType alertType;

        public AlertAcknowledgedEventBuilder() {
            super(AlertAcknowledgedEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertAcknowledgedEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertAcknowledgedEventBuilder(final EventValidator validator) {
            super(AlertAcknowledgedEvent.class, validator);
        }

        public AlertAcknowledgedEventBuilder alertId(final String alertId) {
            this.alertId = alertId;
            return this;
        }

        public AlertAcknowledgedEventBuilder alertType(final AlertType alertType) {
            this.alertType = alertType;
            return this;
        }

        @Override
        public AlertAcknowledgedEventBuilder dtoEvent(final AlertAcknowledgedEvent event) {
            super.dtoEvent(event);
            // When the source event is only a reference, its alert identifier is not copied.
            if (event.getHref() == null) {
                // Copy specific properties from the supplied event.
                this.alertId = event.getAlertId();
                this.alertType = event.getAlertType();
            } else {
                // Ensure HREF-specific properties remain empty when building an event.
                this.alertId = null;
            }
            return this;
        }

        /**
         * Returns a new AlertAcknowledgedEvent object built from the builder's properties.
         * @return a new AlertAcknowledgedEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertAcknowledgedEvent build() {
            // The alert properties are assigned before validation so that the constraints check
            // the final values.
            final AlertAcknowledgedEvent event = generate();
            event.alertId = this.alertId;
            event.alertType = this.alertType;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }
    }
}
