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
 * Default implementation for TriggerDataCollection.
 */
@JsonRootName(value = TriggerData.COLLECTION_ROOT_NAME)
@JsonSerialize(using = TriggerDataCollectionJsonSerializer.class)
public class TriggerDataCollectionImpl implements TriggerDataCollection
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * List of contained triggers. This is never null.
     */
    @JsonDeserialize(as = ArrayList.class, contentAs = TriggerDataImpl.class)
    private final List<TriggerData> triggers;

    /** Constructs new, empty, instance. */
    public TriggerDataCollectionImpl()
    {
        super();
        // Empty and immutable; the final field is filled by Jackson as set in @JsonDeserialize.
        this.triggers = Collections.emptyList();
    }

    /**
     * (Re)constructs instance from builder.
     *
     * <p>
     * Note that the created {@code TriggerDataCollection} object is
     * completely immutable.
     * </p>
     *
     * @param builder builder that defines the trigger data collection.
     */
    private TriggerDataCollectionImpl(final TriggerDataCollectionBuilderImpl builder)
    {
        // The builder list is final and non-null, so in practice the copy branch runs.
        if(builder.triggers == null)
        {
            this.triggers = Collections.emptyList();
        }
        else
        {
            // A defensive copy; the builder can keep being used without changing this collection.
            // Null entries are kept.
            this.triggers = Collections.unmodifiableList(new ArrayList<>(builder.triggers));
        }
    }

    /**
     * Returns an iterator over the elements in this collection.
     *
     * @return an iterator over the elements in this collection.
     */
    @Override
    public Iterator<TriggerData> iterator()
    {
        // A read-only wrapper, so remove() through the iterator throws.
        return Collections.unmodifiableList(this.triggers).iterator();
    }

    /**
     * Returns the number of elements in this collection.
     *
     * @return the number of elements in this collection.
     */
    @Override
    public int size()
    {
        return this.triggers.size();
    }

    /**
     * Returns the list of triggers in this collection, for JSON
     * serialization purposes only.
     *
     * @return the list of triggers in this collection. Never null.
     */
    @JsonValue
    public List<TriggerData> getTriggers()
    {
        // Read-only view; the custom serializer is used in its place when serializing.
        return Collections.unmodifiableList(this.triggers);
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
        return this.triggers.isEmpty();
    }

    /**
     * Default implementation for TriggerDataCollectionBuilder.
     */
    static class TriggerDataCollectionBuilderImpl
        implements TriggerDataCollectionBuilder
    {
        /** Contained trigger data objects. May contain null references. */
        private final List<TriggerData> triggers;

        /** Constructor. */
        TriggerDataCollectionBuilderImpl()
        {
            this.triggers = new ArrayList<>();
        }

        /**
         * Appends a trigger to the collection.
         *
         * @param trigger trigger data to be added.
         * @return this builder as modified.
         */
        @Override
        public TriggerDataCollectionBuilder trigger(
            final TriggerData trigger)
        {
            this.triggers.add(trigger);

            return this;
        }

        /**
         * Builds new TriggerDataCollection based on this builder.
         *
         * @return new trigger data instance as defined by this builder.
         */
        @Override
        public TriggerDataCollection build()
        {
            return new TriggerDataCollectionImpl(this);
        }
    }
}
