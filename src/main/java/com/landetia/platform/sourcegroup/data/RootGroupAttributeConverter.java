/*
 * Maps a RootGroup to a JSON string for one database column and back, as a JPA attribute
 * converter. Both directions use the JSON mapper of the RootGroupJsonFactory that each converter
 * instance creates for itself.
 */
package com.landetia.platform.sourcegroup.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.RootGroupJsonFactory;

import java.io.IOException;

import javax.persistence.AttributeConverter;

/** Converts between {@link RootGroup} object and its JSON {@link String} representation */
public class RootGroupAttributeConverter implements AttributeConverter<RootGroup, String> {

    private final RootGroupJsonFactory rootGroupFactory = new RootGroupJsonFactory();

    @Override
    public String convertToDatabaseColumn(RootGroup group) {
        try {
            return rootGroupFactory.getJsonMapper().writeValueAsString(group);
        } catch (JsonProcessingException e) {
            // AttributeConverter methods declare no checked exceptions, so serialization failures
            // are rethrown unchecked with the cause kept.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public RootGroup convertToEntityAttribute(String dbData) {
        try {
            return rootGroupFactory.getJsonMapper().readValue(dbData, RootGroup.class);
        } catch (IOException e) {
            // Stored text that is not valid JSON for a RootGroup ends up here, wrapped the same
            // way.
            throw new IllegalArgumentException(e);
        }
    }

}
