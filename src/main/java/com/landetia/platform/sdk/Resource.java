package com.landetia.platform.sdk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landetia.platform.sdk.internal.immutables.Nullable;

import java.io.Serializable;

import javax.validation.constraints.Size;

/**
 * Base resource interface. Holds a generic id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public interface Resource extends Serializable {

    /**
     * Upper bound on id length, shared by the Size annotations here and by the check in
     * Identifier.checkId.
     */
    int ID_MAX_LENGTH = 64;

    /**
     * @return The internal id
     */
    @Size(min = 1, max = Resource.ID_MAX_LENGTH)
    @Nullable
    String getId();

}
