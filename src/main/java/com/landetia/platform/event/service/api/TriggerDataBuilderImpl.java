package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable builder for TriggerData objects.
 *
 * @see TriggerData
 */
class TriggerDataBuilderImpl implements TriggerDataBuilder
{
    /** URI pointing to the trigger data. May be null. */
    private String href;

    /** ID of the trigger. */
    private String id;

    /** Name of the trigger. */
    private String name;

    /** Description of the trigger. */
    private String description;

    /** Output event types of the trigger. May not be null. */
    private final List<TriggerOutputEvent> events;

    /** Optional validator for this builder. */
    private TriggerDataValidator validator;

    /** Constructor. */
    public TriggerDataBuilderImpl()
    {
        this.events = new ArrayList<>();
    }

    /**
     * Constructor.
     *
     * @param validator Trigger data validator to be called for the new
     * build trigger data.
     */
    public TriggerDataBuilderImpl(final TriggerDataValidator validator)
    {
        this();
        this.validator = validator;
    }

    /**
     * Defines id of the event trigger to be build.
     *
     * @param id id for the trigger object.
     * @return this builder as modified.
     */
    @Override
    public TriggerDataBuilder id(String id)
    {
        // Setting any inline field clears href, so build makes an inline trigger instead of a
        // reference.
        this.id = id;
        this.href = null;
        return this;
    }

    /**
     * Defines name of the event trigger to be build.
     *
     * @param name name for the trigger object.
     * @return this builder as modified.
     */
    @Override
    public TriggerDataBuilder name(String name)
    {
        this.name = name;
        this.href = null;
        return this;
    }

    /**
     * Defines description of the event trigger to be build.
     *
     * @param description description for the trigger object.
     * @return this builder as modified.
     */
    @Override
    public TriggerDataBuilder description(String description)
    {
        this.description = description;
        this.href = null;
        return this;
    }

    /**
     * Enables new output event type
     *
     * @param code new code value for this output event type.
     * @param type new value type for this output event type.
     *
     * @return this builder as modified.
     */
    @Override
    public TriggerDataBuilder outputEvent(final String code,
                                          final String type)
    {
        final TriggerOutputEvent event = new TriggerOutputEventImpl(code,
                                                                    type);
        this.events.add(event);
        // Clears href as the other setters do; the events added before are kept and added to.
        this.href = null;
        return this;
    }

    /**
     * Defines the builder to represent a copy of existing trigger data.
     *
     * @param triggerData the trigger data to be copied. Never null.
     * @return this builder as modified.
     */
    @Override
    public TriggerDataBuilder triggerData(final TriggerData triggerData)
    {
        final String hReference = triggerData.getHref();
        // Only the href is copied for a reference; the id, name, description and events already
        // here stay, but build ignores them.
        if(hReference == null)
        {
            this.href = null;
            this.id = triggerData.getId();
            this.name = triggerData.getName();
            this.description = triggerData.getDescription();

            // Cleared and replaced so that the copy does not merge events with an earlier state.
            this.events.clear();
            this.events.addAll(triggerData.getOutputEvents());
        }
        else
        {
            this.href = hReference;
        }

        return this;
    }

    /**
     * Builds new trigger data based on this builder.
     *
     * @return new object instance as defined by this builder.
     */
    @Override
    public TriggerData build()
    {
        TriggerData triggerData;

        if(this.href == null)
        {
            // No events are passed as null rather than as an empty list; TriggerDataImpl then
            // decides the empty value.
            if(this.events.isEmpty())
            {
                triggerData = new TriggerDataImpl(this.id,
                                                  this.name,
                                                  this.description,
                                                  null);
            }
            else
            {
                // The live events list is passed, and whether TriggerDataImpl copies it depends on
                // that class.
                triggerData = new TriggerDataImpl(this.id,
                                                  this.name,
                                                  this.description,
                                                  this.events);
            }
        }
        else
        {
            try
            {
                URI uri = new URI(this.href);
                triggerData = new TriggerDataImpl(uri);
            }
            catch(URISyntaxException ex)
            {
                // The href is set only from triggerData(), so a bad URI fails here at build time
                // and not earlier.
                throw new RuntimeException("Trigger data href " + this.href
                                               + " is not a valid URI.");
            }
        }

        if(this.validator != null)
        {
            final ValidationResponse response =
                validator.validate(triggerData);

            if(!response.isValid())
            {
                // ValidationFailedException is thrown although the method declares no throws
                // clause, which requires it to be unchecked.
                throw new ValidationFailedException(response);
            }
        }

        return triggerData;
    }

}
