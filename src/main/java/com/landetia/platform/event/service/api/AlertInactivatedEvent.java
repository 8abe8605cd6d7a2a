package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.AlertType;

/**
 * An alert inactivated event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 */
@JsonRootName("event")
public final class AlertInactivatedEvent extends AlertBaseEvent {

    private static final long serialVersionUID = 1L;

    AlertInactivatedEvent() { }

    AlertInactivatedEvent(final DtoEventBuilderImpl<AlertInactivatedEvent> builder) {
        super(builder);
    }

    /**
     * getDtoTypeName returns this value, which matches the simple class name.
     */
    public static final String DTO_TYPE_NAME = "AlertInactivatedEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * Combined with the exact-class check in AlertBaseEvent.equals, an inactivated event never
     * equals another alert event type with the same properties.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof AlertInactivatedEvent;
    }

    /**
     * A builder for AlertInactivatedEvent objects.
     */
    public static class AlertInactivatedEventBuilder extends DtoEventBuilderImpl<AlertInactivatedEvent> {

        /**
         * These values are held here until build copies them into the generated event.
         */
        private String alertId;
        private AlertType alertType;

        public AlertInactivatedEventBuilder() {
            super(AlertInactivatedEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertInactivatedEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertInactivatedEventBuilder(final EventValidator validator) {
            super(AlertInactivatedEvent.class, validator);
        }

        public AlertInactivatedEventBuilder alertId(final String alertId) {
            this.alertId = alertId;
            return this;
        }

        public AlertInactivatedEventBuilder alertType(final AlertType alertType) {
            this.alertType = alertType;
            return this;
        }

        @Override
        public AlertInactivatedEventBuilder dtoEvent(final AlertInactivatedEvent event) {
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
         * Returns a new AlertInactivatedEvent object built from the builder's properties.
         * @return a new AlertInactivatedEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertInactivatedEvent build() {
            // The alert properties are assigned before validation so that the constraints check
            // the final values.
            final AlertInactivatedEvent event = generate();
            event.alertId = this.alertId;
            event.alertType = this.alertType;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }
    }

}
