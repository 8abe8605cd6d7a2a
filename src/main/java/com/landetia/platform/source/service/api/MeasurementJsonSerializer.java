/*
 * Writes a MeasurementType as a JSON object with optional id and contentType fields and a nested
 * "metadata" object; MeasurementTypeImpl picks this serializer through its JsonSerialize
 * annotation. The metadata object starts with the predefined measurement attributes and then adds
 * one field for each extra key the type iterates over, keeping only number, string and boolean
 * values.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.OffsetTime;
import java.util.Iterator;
import java.util.Optional;

class MeasurementJsonSerializer extends JsonSerializer<MeasurementType> {

    @Override
    public void serialize(MeasurementType value, JsonGenerator generator, SerializerProvider provider)
            throws IOException {
        generator.writeStartObject();
        // A null id or content type leaves the field out instead of writing JSON null.
        String type = value.getId();

        if (type != null) {
            generator.writeStringField("id", type);
        }

        String contentType = value.getContentType();
        if (contentType != null) {
            generator.writeStringField("contentType", contentType);
        }
        writeMetaData(generator, value);
        generator.writeEndObject();
    }

    private static void writeMetaData(JsonGenerator generator, MeasurementType value) throws IOException {
        generator.writeFieldName("metadata");
        generator.writeStartObject();

        // The parameter, statistic and unit are written through their own string accessors. The
        // period uses Duration.toString, so one hour becomes "PT1H". Height and period start time
        // are skipped when absent, and a start of 10:15 at offset +01:00 is written as
        // "10:15+01:00".
        generator.writeStringField(MeasurementType.FIELD_NAME_PARAMETER, value.getParameter().getParameter());
        generator.writeStringField(MeasurementType.FIELD_NAME_STATISTIC, value.getStatistic().getStatistic());
        generator.writeStringField(MeasurementType.FIELD_NAME_PERIOD, value.getPeriod().toString());
        generator.writeStringField(MeasurementType.FIELD_NAME_UNIT, value.getUnit().getUnit());
        if (value.getHeight() != null) {
            generator.writeNumberField(MeasurementType.FIELD_NAME_HEIGHT, value.getHeight());
        }
        Optional<OffsetTime> optionalPeriodStart = value.getPeriodStartTime();
        if(optionalPeriodStart.isPresent()) {
            generator.writeStringField(MeasurementType.FIELD_NAME_PERIOD_START_TIME, optionalPeriodStart.get().toString());
        }
        // write remaining metadata key-value pairs
        for(Iterator<String> iterator = value.iterator(); iterator.hasNext();){
            String key = iterator.next();
            Object object = value.get(key);
            writeMetadataValues(key, object, generator);
        }
        
        generator.writeEndObject();
    }

    private static void writeMetadataValues(String key, Object object, JsonGenerator generator) throws IOException{
        // Integer values stay integral, but every other Number is widened to double, so a Long 3
        // is written as 3.0. A value of any other type, null included, writes no field at all.
        if (object instanceof Number) {
            if(object instanceof Integer)
                generator.writeNumberField(key, (Integer)object);
            else
                generator.writeNumberField(key, ((Number) object).doubleValue());
        } else if (object instanceof java.lang.String) {
            generator.writeStringField(key, (String) object);
        } else if (object instanceof Boolean) {
            generator.writeBooleanField(key, (Boolean) object);
        }
    }
}
