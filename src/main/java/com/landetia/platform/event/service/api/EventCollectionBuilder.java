package com.landetia.platform.event.service.api;

/**
 * A builder for creating an immutable collection of {@code DtoEvent}s using the builder pattern.
 * <p>
 *
 * The builder accepts any subclass instance of the {@code DtoEvent}.
 *
 */
public interface EventCollectionBuilder {

    /**
     * Appends a {@code DtoEvent} to the end of the collection built by the builder.
     * <p>
     * If the given event is already in the collection, it is added again.
     *
     * @param event event to be added to the collection.
     * @return {@code EventCollectionBuilder} with added event.
     */
    EventCollectionBuilder event(DtoEvent event);

    /**
     * Returns an {@code EventCollection} with the {@code DtoEvent}s added to this builder.
     *
     * @return an immutable {@code EventCollection}.
     */
    EventCollection build();
}
