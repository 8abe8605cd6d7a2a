/*
 * Declares the channel data resource: JSON root names for one channel and for a collection, field
 * name constants, length limits for name and description, and their accessors.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.annotation.Version;
import com.landetia.platform.resource.Resource;

/**
 * Common interface for channel data objects referenced by event objects.
 * 
 */
@Version("1.0")
public interface ChannelData extends Resource {

    String ROOT_NAME = "channelData";
    String COLLECTION_ROOT_NAME = "channels";

    String FIELD_NAME_ID = "id";
    String FIELD_NAME_NAME = "name";
    String FIELD_NAME_DESCRIPTION = "description";

    int NAME_MAX_LENGTH = 255;
    int DESCRIPTION_MAX_LENGTH = 1024;

    String getName();
    
    String getDescription();
}
