package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.ValidationFailedException;

/**
 * Default implementation for Event interface.
 */
@JsonRootName(value = "event")
public final class SystemEvent extends DtoEvent
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /** Name of this DTO type. Value: {@value}. */
    public static final String DTO_TYPE_NAME = "SystemEvent";

    /**
     * Constructs new, otherwise uninitialized instance. This is mainly
     * used for JSON deserialization.
     */
    SystemEvent()
    {
        super();
    }

    /**
     * Constructs event from builder {@code b}.
     *
     * @param b builder that defines the event.
     */
    SystemEvent(final DtoEventBuilderImpl<SystemEvent> b)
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
     * Returns hash code of the object.
     * @return object hash code
     */
    @Override
    public int hashCode()
    {
        // Overridden only to stay paired with equals; it uses the same fields as the superclass.
        return super.hashCode();
    }

    /**
     * Compares with another object.
     * @param other Object to compare this object to
     * @return boolean If the other object is same as this one
     */
    @Override
    public boolean equals(Object other)
    {
        // canEqual is called on the other object so that a subclass which overrides it can refuse
        // equality, which keeps equals symmetric.
        if (other instanceof SystemEvent)
        {
            SystemEvent otherEvent = (SystemEvent) other;
            return otherEvent.canEqual(this) && super.equals(otherEvent);

        }

        return false;
    }

    /**
     * Compares the equality of two instance.
     * @param obj Object to compare this object to
     * @return boolean If the other object is equal to this one
     */
    @Override
    public boolean canEqual(Object obj)
    {
        return obj instanceof SystemEvent;
    }

    /**
     * Returns a string representation of the object.
     * @return String The string representation of the object
     */
    @Override
    public String toString()
    {
        String eventString = this.getClass().getSimpleName() + '{';
        String hReference = this.getHref();

        // An event given by reference prints only its href, since its other fields are not meant
        // to be filled.
        if (hReference == null)
        {
            eventString = eventString + "id = " + this.getId()
                        + ", code = " + this.getCode()
                        + ", message = "  + this.getMessage()
                        + ", occurred = " + this.getOccurred()
                        + ", severity = "  + this.getSeverity()
                        + ", source = "  + this.getSource()
                        + ", trigger = " + this.getTrigger()
                        + ", time to live = " + this.getTimeToLive()
                        + ", time to resend = " + this.getTimeToResend()
                        + ", customData = " + this.getCustomData();
        }
        else
        {
            eventString = eventString + "href = " + hReference;
        }

        return eventString + '}';
    }

    /**
     * Implementation for {@link SystemEvent}.
     */
    public static class SystemEventBuilder
        extends DtoEventBuilderImpl<SystemEvent>
    {
        /** Constructor. */
        public SystemEventBuilder()
        {
            super(SystemEvent.class);
        }

        /** Constructor.
         *
         * @param validator validator to be used for this DTO.
         */
        public SystemEventBuilder(final EventValidator validator)
        {
            // The builder passes the validator to the superclass, which uses it during build.
            super(SystemEvent.class, validator);
        }

        @Override
        public SystemEvent build() throws ValidationFailedException
        {
            return super.build();
        }
    }

}
