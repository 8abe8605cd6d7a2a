/*
 * Configurations carry a string id, and Jackson records each one's concrete class name in a "type"
 * property.
 */
package com.landetia.platform.configuration;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
)
public interface Configuration
{

    String getId();

    void setId(String id);
}
