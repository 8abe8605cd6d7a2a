/*
 * Models an alert as either a bare reference holding only an href, or a full value with an id, the
 * raising event, optional acknowledge and off events, a priority and an acknowledge policy. The
 * nested builder collects these values. Any setter for a full-value field drops a previously set
 * href, while href() or alert() resets the rest to defaults. build() copies the builder's state
 * into a new instance and, if a validator was given, rejects it with ValidationFailedException.
 * JSON conversion goes through AlertJsonSerializer and AlertJsonDeserializer, and the active and
 * acknowledged states are derived from which events are present.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.Version;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.resource.Resource;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.io.Serializable;
import java.net.URI;
import java.util.Objects;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@JsonSerialize(using = AlertJsonSerializer.class)
@JsonDeserialize(using = AlertJsonDeserializer.class)
@Version(value = "1.0")
class AlertImpl implements Alert, Resource, Serializable {

    private static final long serialVersionUID = 1L;

	@JsonProperty("href")
	private String href;

    @JsonProperty("id")
    @Size(max = 64)
    private String id;

    @JsonProperty("alertEvent")
    @NotNull
    private AlertEvent alertEvent;

    @JsonProperty("alertAckEvent")
    private AlertAckEvent alertAckEvent;

    @JsonProperty("alertOffEvent")
    private AlertOffEvent alertOffEvent;

    @JsonProperty("priority")
    @Max(value = 10)
    @Min(value = 0)
    private int priority;

    @JsonProperty("ackPolicy")
    private AckPolicy ackPolicy;

    /**
     * Used when no builder is involved; sets the same defaults as the builder, priority 5 and the
     * default ack policy.
     */
    private AlertImpl() {
    	priority = 5;
    	ackPolicy = Alert.DEFAULT_ACK_POLICY;
    }

    /**
     * When the builder holds an href the other fields stay at Java defaults, so a reference alert
     * has null id and events, priority 0 and a null ackPolicy rather than 5 and the default
     * policy.
     */
    private AlertImpl(AlertBuilderImpl builder) {
    	this.href = builder.href;
    	if (this.href == null) {
            this.id = builder.id;
            this.alertEvent = builder.alertEvent;
            this.alertAckEvent = builder.alertAckEvent;
            this.alertOffEvent = builder.alertOffEvent;
            this.priority = builder.priority;
            this.ackPolicy = builder.ackPolicy;
    	}
    }

    @Override
    public String getHref() {
    	return this.href;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public AlertEvent getAlertEvent() {
        return this.alertEvent;
    }

    @Override
    public AlertAckEvent getAlertAckEvent() {
        return this.alertAckEvent;
    }

    @Override
    public AlertOffEvent getAlertOffEvent() {
        return this.alertOffEvent;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public AckPolicy getAckPolicy() {
        return this.ackPolicy;
    }

    @Override
    @JsonIgnore
    public boolean isActive() {
        // An alert stays active until an off event is recorded; a reference alert, with no events
        // loaded, therefore reads as active and unacknowledged.
        return this.alertOffEvent == null;
    }

    @Override
    @JsonIgnore
    public boolean isAcknowledged() {
        return this.alertAckEvent != null;
    }

    @Override
    public int hashCode() {
        // Mixes all seven fields with multiplier 19, the same fields equals compares, so equal
        // alerts hash alike.
        int hash = 7;
        hash = 19 * hash + Objects.hashCode(this.href);
		hash = 19 * hash + Objects.hashCode(this.id);
		hash = 19 * hash + Objects.hashCode(this.alertEvent);
		hash = 19 * hash + Objects.hashCode(this.alertAckEvent);
		hash = 19 * hash + Objects.hashCode(this.alertOffEvent);
		// Objects.hashCode on the int priority boxes it, giving the int value itself.
		hash = 19 * hash + Objects.hashCode(this.priority);
		hash = 19 * hash + Objects.hashCode(this.ackPolicy);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
		// Requires the exact same class, so a subclass or another Alert implementation with
		// identical values is never equal.
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}
		Alert other = (Alert) obj;
		return (Objects.equals(this.id, other.getId())
				&& Objects.equals(this.href, other.getHref())
				&& Objects.equals(this.alertEvent, other.getAlertEvent())
				&& Objects.equals(this.alertAckEvent, other.getAlertAckEvent())
				&& Objects.equals(this.alertOffEvent, other.getAlertOffEvent())
				&& Objects.equals(this.priority, other.getPriority())
				&& Objects.equals(this.ackPolicy, other.getAckPolicy()));
    }

    @Override
    public String toString() {
        // href is left out, so a reference alert prints with null id, events and policy and
        // priority 0.
        StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
        sb.append("{");
        sb.append("id = ");
        sb.append(this.id);
        sb.append(", alertEvent = ");
        sb.append(this.alertEvent);
        sb.append(", alertAckEvent = ");
        sb.append(this.alertAckEvent);
        sb.append(", alertOffEvent = ");
        sb.append(this.alertOffEvent);
        sb.append(", priority = ");
        sb.append(this.priority);
        sb.append(", ackPolicy = ");
        sb.append(this.ackPolicy);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Holds either an href or full-value fields. href() clears the value fields and each id or
     * event setter clears href, while priority() and policy() touch neither.
     */
    static class AlertBuilderImpl implements AlertBuilder {

    	private String href;
        private String id;
        private AlertEvent alertEvent;
        private AlertAckEvent alertAckEvent;
        private AlertOffEvent alertOffEvent;
        private int priority;
        private AckPolicy ackPolicy;

        private AlertValidator validator;

        public AlertBuilderImpl() {
            this.priority = 5;
            this.ackPolicy = Alert.DEFAULT_ACK_POLICY;
        }

        /**
         * The validator is kept across clear(), so it applies to every alert this builder builds.
         */
        public AlertBuilderImpl(AlertValidator validator) {
        	this();
        	this.validator = validator;
        }

        @Override
        public AlertBuilder href(String href) {
        	// Resetting first ensures values set earlier do not linger behind the reference.
        	clear();
        	this.href = href;
        	return this;
        }

        @Override
        public AlertBuilder id(String id) {
        	this.href = null;
            this.id = id;
            return this;
        }

        @Override
        public AlertBuilder alertEvent(AlertEvent event) {
        	this.href = null;
            this.alertEvent = event;
            return this;
        }

        @Override
        public AlertBuilder alertEvent(URI uri) {
        	this.href = null;
        	// Builds a reference event carrying only the URI as its href; the null argument is
        	// passed unchanged to the event builder factory.
        	AlertEvent.AlertEventBuilder builder = Events.alertEventBuilder(null);
        	builder.href(uri.toString());
            this.alertEvent = builder.build();
            return this;
        }

        @Override
        public AlertBuilder alertAckEvent(AlertAckEvent event) {
        	this.href = null;
            this.alertAckEvent = event;
            return this;
        }

        @Override
        public AlertBuilder alertAckEvent(URI uri) {
        	this.href = null;
        	AlertAckEvent.AlertAckEventBuilder builder = Events.alertAckEventBuilder(null);
        	builder.href(uri.toString());
            this.alertAckEvent = builder.build();
            return this;
        }

        @Override
        public AlertBuilder alertOffEvent(AlertOffEvent event) {
        	this.href = null;
            this.alertOffEvent = event;
            return this;
        }

        @Override
        public AlertBuilder alertOffEvent(URI uri) {
        	this.href = null;
        	AlertOffEvent.AlertOffEventBuilder builder = Events.alertOffEventBuilder(null);
        	builder.href(uri.toString());
            this.alertOffEvent = builder.build();
            return this;
        }

        @Override
        public AlertBuilder priority(int priority) {
        	// Does not clear href, so after href() this value is ignored by build(). The builder
        	// checks no range itself; the @Min and @Max bounds of 0 and 10 on the field are
        	// annotations only, acted on by whatever validator evaluates them.
        	this.priority = priority;
            return this;
        }

        @Override
        public AlertBuilder policy(AckPolicy policy) {
        	this.ackPolicy = policy;
            return this;
        }

        @Override
        public AlertBuilder alert(Alert alert) {
        	// Copies another alert field by field; a reference alert leaves the value fields at
        	// the defaults clear() just set.
        	clear();
        	this.href = alert.getHref();
        	if (this.href == null) {
                this.id = alert.getId();
                this.alertEvent = alert.getAlertEvent();
                this.alertAckEvent = alert.getAlertAckEvent();
                this.alertOffEvent = alert.getAlertOffEvent();
                this.priority = alert.getPriority();
                this.ackPolicy = alert.getAckPolicy();
        	}
            return this;
        }

        @Override
		public Alert build() {
			// Validation runs on the finished instance, so an invalid alert is built but thrown
			// away, and the builder keeps its state for correction and a retry.
			final AlertImpl alert = new AlertImpl(this);
			if (this.validator != null) {
				final ValidationResponse response = validator.validate(alert);
				if (!response.isValid()) {
					throw new ValidationFailedException(response);
				}
			}
			return alert;
		}

		@Override
		public AlertValidator getValidator() {
			return this.validator;
		}

		/**
		 * Restores the value fields to the builder's defaults but leaves href and the validator
		 * alone, so callers set href themselves afterwards.
		 */
		private void clear() { 	// need reset to default values
			this.id = null;
            this.alertEvent = null;
            this.alertAckEvent = null;
            this.alertOffEvent = null;
            this.priority = 5;
            this.ackPolicy = Alert.DEFAULT_ACK_POLICY;
        }
	}

}
