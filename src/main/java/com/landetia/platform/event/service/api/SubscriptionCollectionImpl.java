package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation for Subscription Collection.
 */
@JsonRootName(value = Subscription.COLLECTION_ROOT_NAME)
@JsonSerialize(using = SubscriptionCollectionJsonSerializer.class)
public class SubscriptionCollectionImpl implements SubscriptionCollection
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * List of contained subscriptions. This is never null.
     */
    @JsonDeserialize(as=ArrayList.class, contentAs=SubscriptionImpl.class)
    private final List<Subscription> subscriptions;

    /** Constructs new, empty, instance. */
    public SubscriptionCollectionImpl()
    {
        super();

        // Empty and immutable; this field is final, so Jackson must fill it through the
        // @JsonDeserialize setting.
        this.subscriptions = Collections.emptyList();
    }

    /**
     * (Re)constructs instance from builder.
     *
     * <p>
     * Note that the created {@code SubscriptionCollection} object is
     * completely immutable.
     * </p>
     *
     * @param builder builder that defines the subscription collection.
     */
    private SubscriptionCollectionImpl(final SubscriptionCollectionBuilderImpl builder)
    {
        // The builder list is created final and non-null, so only the else branch runs from the
        // builder.
        if(builder.subscriptions == null)
        {
            this.subscriptions = Collections.emptyList();
        }
        else
        {
            // A defensive copy, so later builder calls do not change collections already built.
            // Null entries are kept.
            this.subscriptions =
                Collections.unmodifiableList(new ArrayList<>(builder.subscriptions));
        }
    }

    /**
     * Returns an iterator over the elements in this collection.
     *
     * @return an iterator over the elements in this collection.
     */
    @Override
    public Iterator<Subscription> iterator()
    {
        // The wrapper makes sure that remove() on the iterator throws, even if the list was filled
        // by deserialization.
        return Collections.unmodifiableList(this.subscriptions).iterator();
    }

    /**
     * Returns the number of elements in this collection.
     *
     * @return the number of elements in this collection.
     */
    @Override
    public int size()
    {
        return this.subscriptions.size();
    }

    /**
     * Returns the list of subscriptions in this collection, for JSON
     * serialization purposes only.
     *
     * @return the list of subscriptions in this collection.
     */
    @JsonValue
    public List<Subscription> getSubscriptions()
    {
        // Serialization goes through SubscriptionCollectionJsonSerializer; @JsonValue applies only
        // where that serializer is not used.
        return Collections.unmodifiableList(this.subscriptions);
    }

    /**
     * Indicates whether this collection is empty.
     *
     * @return {@code true} if this collection is empty.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty()
    {
        return this.subscriptions.isEmpty();
    }

    /**
     * Default implementation for SubscriptionCollectionBuilder.
     */
    static class SubscriptionCollectionBuilderImpl
        implements SubscriptionCollectionBuilder
    {
        /** Contained subscriptions. May contain null references. */
        private final List<Subscription> subscriptions;

        SubscriptionCollectionBuilderImpl()
        {
            this.subscriptions = new ArrayList<>();
        }

        /**
         * Appends a subscription to the collection.
         *
         * @param subscription subscription to be added.
         * @return this builder as modified.
         */
        @Override
        public SubscriptionCollectionBuilder subscription(final Subscription subscription)
        {
            this.subscriptions.add(subscription);

            return this;
        }

        /**
         * Builds new SubscriptionCollection based on this builder.
         *
         * @return new subscription collection instance as defined by this
         * builder.
         */
        @Override
        public SubscriptionCollection build()
        {
            return new SubscriptionCollectionImpl(this);
        }
    }
}
