package com.landetia.platform.sdk;

import com.landetia.platform.sdk.internal.immutables.Nullable;

/**
 * A resource that also carries a reference URL (href).
 */
public interface ResourceReference extends Resource {

    /**
     * Field name under which the reference URL is carried.
     */
    String FIELD_NAME_HREF = "href";

    /**
     * Gets the reference URL for the resource.
     *
     * @return a URL that represents this resource, or {@code null}
     */
    @Nullable
    String getHref();

}
