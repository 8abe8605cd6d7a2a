/*
 * Holds an ordered, unchangeable list of events, created either empty or from the list a builder
 * has gathered, and exposes it for iteration and counting. The builder appends events in call
 * order and keeps duplicates and nulls.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of {@code DtoEvent}s.
 */
@JsonRootName("events")
public class EventCollectionImpl implements EventCollection {

    private static final long serialVersionUID = 1L;

    /**
     * Jackson fills this as an ArrayList of DtoEvent, with each element's subtype chosen by the
     * type property declared on DtoEvent.
     */
    @JsonDeserialize(as = ArrayList.class, contentAs = DtoEvent.class)
    private final List<DtoEvent> events;

    /**
     * Creates an empty immutable {@code EventCollectionImpl} instance.
     */
    public EventCollectionImpl() {
        events = Collections.emptyList();
    }

    /**
     * Creates an instance with the builder as an argument.
     *
     * @param builder a builder to build the collection.
     */
    private EventCollectionImpl(EventCollectionBuilderImpl builder) {
        if (builder.events == null) {
            events = Collections.emptyList();
        } else {
            // The list is copied before wrapping, so adding to the builder after build leaves an
            // already returned collection unchanged.
            events = Collections.unmodifiableList(new ArrayList<>(builder.events));
        }
    }

    @Override
    public Iterator<DtoEvent> iterator() {
        return Collections.unmodifiableList(events).iterator();
    }

    @Override
    public int size() {
        return events.size();
    }

    /**
     * JsonIgnore on this method keeps isEmpty from being serialized as a property.
     */
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return events.isEmpty();
    }


    static class EventCollectionBuilderImpl implements EventCollectionBuilder {
        private final List<DtoEvent> events = new ArrayList<>();

        @Override
        public EventCollectionBuilder event(DtoEvent event) {
            events.add(event);
            return this;
        }

        @Override
        public EventCollection build() {
            return new EventCollectionImpl(this);
        }
    }
}
