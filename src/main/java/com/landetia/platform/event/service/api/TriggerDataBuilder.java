package com.landetia.platform.event.service.api;

/**
 * Builder for {@link TriggerData}.
 *
 * @see TriggerData
 */
public interface TriggerDataBuilder
{
    /**
     * Defines id of the event trigger to be build.
     *
     * @param id new id for this event trigger.
     * @return this builder as modified.
     */
    public TriggerDataBuilder id(final String id);

    /**
     * Defines name of the event trigger to be build.
     *
     * @param name new name for this event trigger.
     * @return this builder as modified.
     */
    public TriggerDataBuilder name(final String name);

    /**
     * Defines description of the event trigger to be build.
     *
     * @param description new description for this event trigger.
     * @return this builder as modified.
     */
    public TriggerDataBuilder description(final String description);

    /**
     * Enables new output event type
     *
     * @param code new code value for this output event type.
     * @param type new value type for this output event type.
     *
     * @return this builder as modified.
     */
    public TriggerDataBuilder outputEvent(final String code,
                                          final String type);

    /**
     * Updates the builder to represent a copy of existing trigger data.
     *
     * @param trigger the trigger data to be copied. Never null.
     * @return this builder as modified.
     */
    public TriggerDataBuilder triggerData(final TriggerData trigger);

    /**
     * Builds new {@link TriggerData} based on this builder.
     *
     * @return new object instance as defined by this builder.
     */
    public TriggerData build();
}
