package com.landetia.platform.event.service.api;

/**
 * Builder for {@link TriggerDataCollection}.
 *
 * @see TriggerDataCollection
 */
public interface TriggerDataCollectionBuilder
{
    /**
     * Appends a trigger to the collection.
     *
     * @param trigger trigger data to be added.
     * @return this builder as modified.
     */
    public TriggerDataCollectionBuilder trigger(final TriggerData trigger);

    /**
     * Builds new {@link TriggerDataCollection} based on this builder.
     *
     * @return new trigger data instance as defined by this builder.
     */
    public TriggerDataCollection build();
}
