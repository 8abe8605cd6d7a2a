package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.AlertType;
import com.landetia.platform.validation.ValidationFailedException;

/**
 * An alert created event object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 */
@JsonRootName("event")
public final class AlertCreatedEvent extends AlertBaseEvent {

    private static final long serialVersionUID = 1L;

    AlertCreatedEvent() { }

    AlertCreatedEvent(final DtoEventBuilderImpl<AlertCreatedEvent> builder) {
        super(builder);
    }

    /**
     * getDtoTypeName returns this value, which matches the simple class name.
     */
    public static final String DTO_TYPE_NAME = "AlertCreatedEvent";

    @Override
    public String getDtoTypeName() {
        return DTO_TYPE_NAME;
    }

    /**
     * Combined with the exact-class check in AlertBaseEvent.equals, a created event never equals
     * another alert event type with the same properties.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof AlertCreatedEvent;
    }

    /**
     * A builder for AlertCreatedEvent objects.
     */
    public static class AlertCreatedEventBuilder extends DtoEventBuilderImpl<AlertCreatedEvent> {

        /**
         * These values are held here until build copies them into the generated event.
         */
        private String alertId;
        private AlertType alertType;

        public AlertCreatedEventBuilder() {
            super(AlertCreatedEvent.class);
        }

        /**
         * @param validator the validator used to validate the built AlertCreatedEvent object, must not be {@code null}
         *
         * @see #build()
         */
        public AlertCreatedEventBuilder(final EventValidator validator) {
            super(AlertCreatedEvent.class, validator);
        }

        public AlertCreatedEventBuilder alertId(final String alertId) {
            this.alertId = alertId;
            return this;
        }

        public AlertCreatedEventBuilder alertType(final AlertType alertType) {
            this.alertType = alertType;
            return this;
        }

        @Override
        public AlertCreatedEventBuilder dtoEvent(final AlertCreatedEvent event) {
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
         * Returns a new AlertCreatedEvent object built from the builder's properties.
         * @return a new AlertCreatedEvent object
         * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
         */
        @Override
        public AlertCreatedEvent build() throws ValidationFailedException {
            // The alert properties are assigned before validation so that the constraints check
            // the final values.
            final AlertCreatedEvent event = generate();
            event.alertId = this.alertId;
            event.alertType = this.alertType;
            // Validate after initialising the properties.
            validate(event);
            return event;
        }
    }
}
