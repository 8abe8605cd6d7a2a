package com.landetia.platform.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.annotation.Nullable;
import javax.validation.constraints.Size;

/**
 * Unknown JSON properties are ignored, so payloads carrying extra fields still deserialize into
 * implementations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public interface Identified {

    /**
     * A unique identifier of this object which identifies this object over all others on this server.
     *
     * @return ID of this object, may be null
     */
    @Nullable
    @Size(max = 64)
    String getId();

}
