/*
 * Holds the alert identifier and alert type shared by the alert event subclasses and adds them to
 * the inherited hash, equality and text form. Subclass builders in this package generate an
 * instance, write these package-private fields directly and then validate it, so the field
 * constraints are checked only at that last step. An event carrying an href prints only that href.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.AlertType;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * AlertBaseEvent object received by an Event Service event endpoint or produced by an Event Service event collection endpoint.
 */
@JsonRootName("event")
public abstract class AlertBaseEvent extends DtoEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Must be non-empty and at most 64 characters once the event is validated.
     */
    @JsonProperty("alertId") @NotEmpty @Size(max = 64)
    String alertId;

    /**
     * Only validation enforces non-null; the no-argument constructor leaves it null.
     */
    @JsonProperty("alertType") @NotNull
    AlertType alertType;

    AlertBaseEvent() { }

    AlertBaseEvent(final DtoEventBuilderImpl<? extends AlertBaseEvent> builder) {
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
     * Returns the type of the alert that the event refers to.
     *
     * @return the alert type or {@code null} if not known.
     */
    public AlertType getAlertType() {
        return alertType;
    }

    @Override
    public int hashCode() {
        // Chains the multiplier 19 over both alert fields, the same fields that equals compares.
        int hash = super.hashCode();
        hash = 19 * hash + Objects.hashCode(this.alertId);
        return 19 * hash + Objects.hashCode(this.alertType);
    }


    @Override
    public boolean equals(final Object obj) {
        boolean equals = false;
        // The exact runtime classes must match, so a created event and an inactivated event with
        // identical fields are never equal; a null argument gives false.
        if (obj != null && getClass() == obj.getClass() && super.equals(obj)) {
            final AlertBaseEvent other = (AlertBaseEvent) obj;

            equals = Objects.equals(this.alertId, other.alertId) &&
                    other.canEqual(obj) &&
                    Objects.equals(this.alertType, other.alertType);
        }
        return equals;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(getClass().getSimpleName());
        final String hReference = getHref();
        // Insertion order fixes the printed order, and the map renders as {id=..., alert id=...}
        // after the class name.
        final Map<String, String> content = new LinkedHashMap<>();
        if (hReference == null) {
            content.put("id", getId());
            content.put("alert id", getAlertId());
            // Appending an empty string turns non-string values into text for the String map, so a
            // null value prints as null.
            content.put("alert type", getAlertType() + "");
            content.put("code", getCode());
            content.put("message", getMessage());
            content.put("occurred", getOccurred() + "");
            content.put("severity", Integer.toString(getSeverity()));
            content.put("source", getSource());
            content.put("trigger", getTrigger() + "");
            content.put("time to live", getTimeToLive() + "");
            content.put("time to resend", getTimeToResend() + "");
            content.put("customData", getCustomData() + "");
        } else {
            content.put("href", hReference);
        }
        result.append(content);
        return result.toString();
    }

}
