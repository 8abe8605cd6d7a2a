/*
 * Turns an alert JSON object into an Alert through the builder returned by Alerts.alertBuilder(),
 * so that builder's defaults and any validator apply. Each event field is read either as a
 * reference, when it carries an href, or as a full event parsed by the event factory.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.DtoEventBuilder;
import com.landetia.platform.event.service.api.EventFactory;
import com.landetia.platform.event.service.api.Events;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AlertJsonDeserializer extends JsonDeserializer<Alert> {

	@Override
	public Alert deserialize(JsonParser jp, DeserializationContext ctxt)
		throws IOException, JsonProcessingException {

		final JsonNode alertNode = jp.getCodec().readTree(jp);

		final AlertBuilder builder = Alerts.alertBuilder();

		// The id is read unconditionally, unlike priority and ackPolicy, which keep the builder's
		// values when absent.
		JsonNode propertyNode = alertNode.get("id");
        builder.id(propertyNode.asText());

        propertyNode = alertNode.get("alertEvent");
        builder.alertEvent((AlertEvent)deserializeEvent(Events.alertEventBuilder(null), propertyNode));

    	propertyNode = alertNode.get("alertAckEvent");
        builder.alertAckEvent((AlertAckEvent)deserializeEvent(Events.alertAckEventBuilder(null), propertyNode));

        propertyNode = alertNode.get("alertOffEvent");
        builder.alertOffEvent((AlertOffEvent)deserializeEvent(Events.alertOffEventBuilder(null), propertyNode));

        propertyNode = alertNode.get("priority");
        if (propertyNode != null) {
	        // asInt also parses textual numbers, so the quoted priority written by
	        // AlertJsonSerializer, such as "7", becomes 7.
	        builder.priority(propertyNode.asInt());
        }

        propertyNode = alertNode.get("ackPolicy");
        if (propertyNode != null) {
        	// valueOf needs the exact constant name and throws IllegalArgumentException for any
        	// other text.
        	builder.policy(AckPolicy.valueOf(propertyNode.asText()));
        }

        return builder.build();
	}

	/**
	 * A missing node yields null, leaving that event unset on the alert; a full event is
	 * re-serialized to UTF-8 bytes because the factory reads from a stream.
	 */
	private DtoEvent deserializeEvent(DtoEventBuilder builder, JsonNode node)
		throws IOException {
		DtoEvent ret = null;
		if (node != null) {
			final JsonNode href = node.get("href");
			if (href == null) {		// event contained, deserialize
				final EventFactory factory = Events.eventFactory();
				final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					node.toString().getBytes(StandardCharsets.UTF_8));
				ret = factory.readEvent(inputStream);
			} else {	// only href is being provided
				ret = builder.href(href.asText()).occurred(null).build();
			}
		}
		return ret;
	}

}
