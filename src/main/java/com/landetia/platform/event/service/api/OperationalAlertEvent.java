package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Default implementation for Event interface.
 *
 */
@JsonRootName(value = "event")
@Deprecated
public final class OperationalAlertEvent extends DtoEvent
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /** Name of this DTO type. Value: {@value}. */
    public static final String DTO_TYPE_NAME = "OperationalAlertEvent";

    /**
     * Constructs new, otherwise uninitialized instance. This is mainly
     * used for JSON deserialization.
     */
    OperationalAlertEvent()
    {
        super();
    }

    /**
     * Constructs event from builder {@code b}.
     *
     * @param b builder that defines the event.
     */
    OperationalAlertEvent(final DtoEventBuilderImpl<OperationalAlertEvent> b)
    {
        super(b);
    }

    /**
     * Returns name used by this DTO itself.
     *
     * @return name used by this DTO itself.
     * This is {@value #DTO_TYPE_NAME}, never {@code null}.
     */
    @Override
    public String getDtoTypeName()
    {
        return DTO_TYPE_NAME;

    }

    /**
     * Implementation for OperationalAlertEvent.
     */
    public static class OperationalAlertEventBuilder
        extends DtoEventBuilderImpl<OperationalAlertEvent>
    {
        /** Constructor. */
        public OperationalAlertEventBuilder()
        {
            // The class token tells the generic builder which event type to create.
            super(OperationalAlertEvent.class);
        }

        /**
         * Narrows the return type to OperationalAlertEvent; building is left wholly to the
         * superclass.
         */
        @Override
        public OperationalAlertEvent build()
        {
            return super.build();
        }
    }
}
