package com.landetia.platform.weathermessage.api;

import com.landetia.platform.dto.SortField;

/**
 * Sortable fields of weather messages.
 * This enumeration is mapped to entity fields in the database.
 */
public enum WeatherMessageSortField implements SortField {

    /** Originator - which entity this message is related to. */
    ORIGINATOR("originator"),

    /** Content Type identifying the data format and meaning. */
    CONTENT_TYPE("contentType"),

    /** The time of event that was observed. */
    OBSERVED("observed"),

    /** The time weather message was created to system. **/
    CREATED("created"),

    /** Sequence number. **/
    SEQUENCE_NUMBER("sequenceNumber"),

    /** The version, which increments after edit. **/
    VERSION("version");

    /** The entity field this enum value represents in the database. */
    private final String entityField;

    /**
     * The entity field name is what sorting maps to in the database, so renaming a constant is
     * harmless but changing this string changes the column sorted on.
     */
    private WeatherMessageSortField( final String entityField ) {
        this.entityField = entityField;
    }

    /**
     * @return the entity field this enum value represents in the database.
     */
    public String getEntityField() {
        return this.entityField;
    }

}
