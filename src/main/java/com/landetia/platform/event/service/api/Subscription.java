package com.landetia.platform.event.service.api;

import com.landetia.platform.annotation.Version;
import com.landetia.platform.resource.Resource;

import java.util.List;

/**
 * Interface for event subscriber.
 *
 * @see SubscriptionCollection
 */
@Version("1.0")
public interface Subscription extends Resource
{
    /** The maximum length of any name string. Value: {@value}. */
    public static final int NAME_MAX_LENGTH = 255;

    /** The maximum length of any description string. Value: {@value}. */
    public static final int DESCRIPTION_MAX_LENGTH = 1024;

    /** JSON root name for Subscription. */
    public static final String ROOT_NAME = "subscription";

    /** JSON root name for subscription collections. Value: {@value}. */
    public static final String COLLECTION_ROOT_NAME = "subscriptions";

    /** JSON field name for id field of the subscription. */
    public static final String FIELD_NAME_ID = "id";

    /** JSON field name for name field of the subscription. */
    public static final String FIELD_NAME_NAME = "name";

    /** JSON field name for description field of the subscription. */
    public static final String FIELD_NAME_DESCRIPTION = "description";

    /** JSON field name for channel field of the subscription. */
    public static final String FIELD_NAME_CHANNEL = "channelData";

    /** JSON field name for formatter field of the subscription. */
    public static final String FIELD_NAME_FORMATTER = "formatterData";

    /** JSON field name for filter field of the subscription. */
    public static final String FIELD_NAME_FILTER = "filter";

    /** JSON field name for uris field of the subscription. */
    public static final String FIELD_NAME_URIS = "uris";

    /**
     * Returns name of this subscriber;
     *
     * @return name of this subscriber.
     */
    public String getName();

    /**
     * Returns description of this subscription.
     *
     * @return description of this subscription.
     */
    public String getDescription();

    /**
     * Returns uris of this subscription. These are URIs for a trigger service.
     *
     * @return uris of this subscription.
     */
    public List<String> getURIs();

    /**
     * Returns filter of this subscription. This is used to filter event by
     * trigger.
     *
     * @return filter of this subscription.
     */
    public Filter getFilter();

    /**
     * Returns channel used to store the event.
     *
     * @return {@code ChannelData}, never null.
     */
    public ChannelData getChannel();
}
