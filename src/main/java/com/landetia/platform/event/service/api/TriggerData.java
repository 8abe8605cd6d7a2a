package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.Version;
import com.landetia.platform.resource.Resource;

import java.util.List;

/**
 * Interface for event trigger.
 *
 * @see TriggerDataCollection
 */
@Version("1.0")
@JsonDeserialize(as = TriggerDataImpl.class)
public interface TriggerData extends Resource
{
    /** JSON root name for trigger data. Value: {@value}. */
    public static final String ROOT_NAME = "triggerData";

    /** JSON root name for trigger collections. Value: {@value}. */
    public static final String COLLECTION_ROOT_NAME = "triggers";

    /** JSON field name for id field of the trigger data. */
    public static final String FIELD_NAME_ID = "id";

    /** JSON field name for name field of the trigger data. */
    public static final String FIELD_NAME_NAME = "name";

    /** JSON field name for description field of the trigger data. */
    public static final String FIELD_NAME_DESCRIPTION = "description";

    /** JSON field name for outputEvents field of the trigger data. */
    public static final String FIELD_NAME_EVENTS = "outputEvents";

    /** The maximum length of any name string. Value: {@value}. */
    public static final int NAME_MAX_LENGTH = 255;

    /** The maximum length of any description string. Value: {@value}. */
    public static final int DESCRIPTION_MAX_LENGTH = 1024;

    /**
     * Returns id of the event trigger.
     *
     * @return id of the event trigger. This may be {@code null}.
     */
    @Override
    public String getId();

    /**
     * Returns name of the event trigger.
     *
     * @return name of the event trigger. This may be {@code null}.
     */
    public String getName();

    /**
     * Returns description of this event trigger.
     *
     * @return description of this event trigger. This may be {@code null}.
     */
    public String getDescription();

    /**
     * Returns output event types of this event trigger.
     *
     * @return output event types of this event trigger.
     * This is never null.
     */
    public List<TriggerOutputEvent> getOutputEvents();
}
