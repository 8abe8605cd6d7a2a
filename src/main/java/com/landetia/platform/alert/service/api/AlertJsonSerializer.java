/*
 * Writes an alert as a JSON object whose events appear either as a bare href object or in full,
 * mirroring what AlertJsonDeserializer reads back. The alert's own href is not written.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.landetia.platform.event.service.api.DtoEvent;

import java.io.IOException;

public class AlertJsonSerializer extends JsonSerializer<Alert> {

	@Override
	public void serialize(Alert alert, JsonGenerator generator, SerializerProvider provider)
		throws IOException, JsonProcessingException {
		generator.writeStartObject();
		generator.writeStringField("id", alert.getId());
		DtoEvent event = alert.getAlertEvent();
		serializeEvent("alertEvent", event, generator);
		event = alert.getAlertAckEvent();
		serializeEvent("alertAckEvent", event, generator);
		event = alert.getAlertOffEvent();
		serializeEvent("alertOffEvent", event, generator);
		// Priority goes out as a string, e.g. "5"; the deserializer's asInt turns it back into a
		// number.
		generator.writeStringField("priority", String.valueOf(alert.getPriority()));
		generator.writeStringField("ackPolicy", alert.getAckPolicy().toString());
	    generator.writeEndObject();
	}

	private void serializeEvent(String fieldName, DtoEvent event, JsonGenerator generator)
		throws IOException {
		// A null event writes no field at all, which the deserializer reads back as a null event.
		if (event != null) {
			final String href = event.getHref();
			if (href != null) {	    // we have a reference event
				generator.writeObjectFieldStart(fieldName);
				generator.writeStringField("href", href);
				generator.writeEndObject();
			} else {			    // we have the complete event
				generator.writeObjectField(fieldName, event);
			}
		}
	}

}
