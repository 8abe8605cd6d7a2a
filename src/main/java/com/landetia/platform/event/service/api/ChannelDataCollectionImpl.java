/*
 * Holds a read-only, ordered list of channels. The list is filled either from JSON, where entries
 * are read as ChannelDataImpl into an ArrayList, or by the nested builder.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@JsonRootName(ChannelData.COLLECTION_ROOT_NAME)
public class ChannelDataCollectionImpl implements ChannelDataCollection
{

    private static final long serialVersionUID = 1L;

    @JsonDeserialize(as=ArrayList.class, contentAs = ChannelDataImpl.class)
    private final List<ChannelData> channels;

    public ChannelDataCollectionImpl() {
        // Starts empty, giving size 0 and an iterator with no elements.
        this.channels = Collections.emptyList();
    }

    private ChannelDataCollectionImpl(final ChannelDataCollectionBuilderImpl builder) {
        if (builder.channels == null) {
            this.channels = Collections.emptyList();
        } else {
            // Copying the builder's list means channels added after build do not show up here.
            this.channels = Collections.unmodifiableList(new ArrayList<>(builder.channels));
        }
    }

    @Override
    public Iterator<ChannelData> iterator() {
        // Wrapping again stops removal through the iterator, even when deserialization left a
        // plain ArrayList.
        return Collections.unmodifiableList(channels).iterator();
    }

    @Override
    public int size() {
        return channels.size();
    }

    /**
     * Kept out of JSON output so no isEmpty property is written.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return channels.isEmpty();
    }

    static class ChannelDataCollectionBuilderImpl implements ChannelDataCollectionBuilder
    {
        private final List<ChannelData> channels = new ArrayList<>();

        @Override
        public ChannelDataCollectionBuilder channel(ChannelData channel) {
            // Null and duplicate channels are accepted and kept in call order.
            this.channels.add(channel);
            return this;
        }

        @Override
        public ChannelDataCollection build() {
            return new ChannelDataCollectionImpl(this);
        }
    }

}
