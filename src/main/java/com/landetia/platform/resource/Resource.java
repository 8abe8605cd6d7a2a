package com.landetia.platform.resource;

import javax.annotation.Nullable;

public interface Resource extends Identified {

    /**
     * JSON property name of the href, matching the getHref accessor.
     */
    public static final String FIELD_NAME_HREF = "href";

    /**
     * A URL which identifies this object.
     *
     * @return URL of this object, may be null
     */
    @Nullable
    String getHref();

}
