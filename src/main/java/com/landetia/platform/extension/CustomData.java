package com.landetia.platform.extension;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.resource.Resource;

import java.util.Map;

/**
 * Interface for a single allowed custom data instance outside the object hierarchy
 * associated with a resource that can have a custom data instance defined.
 *
 */
@JsonDeserialize(using = CustomDataImpl.CustomDataDeserializer.class)
public interface CustomData extends Resource {

    /** Static field name used for both declaring a field and binding a concrete parsed content */
    final String FIELD_NAME = "customData";

    /**
     * Redeclared here so that the href stored in the custom data map is the resource link.
     */
    @Override
    String getHref();

    /**
     * As custom data is loaded into a map as-is, providing access to the underlying Map is
     * reasonable. To enable marshalling the contents as-is, the implementation marks it as @{@link com.fasterxml.jackson.annotation.JsonAnyGetter}.
     * @return custom data in map form
     */
    Map<String, String> asMap();
}
