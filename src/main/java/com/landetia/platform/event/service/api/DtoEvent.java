package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.landetia.platform.annotation.Version;
import com.landetia.platform.event.AbstractEvent;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.extension.CustomDataImpl;
import com.landetia.platform.extension.validation.constraints.ValidCustomData;
import com.landetia.platform.resource.Resource;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * The {@code DtoEvent} class is a base class for persistence-specific event implementations. An event can be
 * either a self-contained event DTO or a reference to an external or internal event DTO. However, only one of the
 * two is active and the other one is inactive.
 *
 */
@JsonRootName(value = DtoEvent.ROOT_NAME)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = DtoEvent.FIELD_NAME_TYPE)
@JsonSubTypes({
    // These names must stay equal to the type names in DtoEventType, or values written with one
    // cannot be read or checked by the other.
    @JsonSubTypes.Type(value = SystemEvent.class, name = "SystemEvent"),
    @JsonSubTypes.Type(value = AlertCreatedEvent.class, name = "AlertCreatedEvent"),
    @JsonSubTypes.Type(value = AlertInactivatedEvent.class, name = "AlertInactivatedEvent"),
    @JsonSubTypes.Type(value = AlertAcknowledgedEvent.class, name = "AlertAcknowledgedEvent"),
    @JsonSubTypes.Type(value = AlertEvent.class, name = "AlertEvent"),
    @JsonSubTypes.Type(value = AlertAckEvent.class, name = "AlertAckEvent"),
    @JsonSubTypes.Type(value = AlertOffEvent.class, name = "AlertOffEvent")
})
@Version("1.0")
@SuppressWarnings("WeakerAccess")
public abstract class DtoEvent extends AbstractEvent implements Resource {

    /**
     * A URI to the event resource, which allows persistence and retrieval of the event using REST APIs.
     */
    @JsonProperty("href")
    private String href;

    /**
     * A unique identifier of the event.
     */
    @JsonProperty("id")
    @NotEmpty(allowNull = true)
    @Size(max = 64)
    private String id;

    /**
     * A code to describe the event type.
     */
    @JsonProperty("code")
    @NotEmpty
    @Size(max = CODE_MAX_LENGTH)
    private String code;

    /**
     * A description of the event.
     */
    @JsonProperty("message")
    @NotEmpty(allowNull = true)
    @Size(max = MESSAGE_MAX_LENGTH)
    private String message;

    /**
     * The severity is used to set the urgency of the event.
     */
    @JsonProperty("severity")
    @Min(0L)
    @Max(99L)
    @NotNull
    private Integer severity;

    /**
     * A source device or computation for the event.
     */
    @JsonProperty("source")
    @NotEmpty(allowNull = true)
    @Size(max = SOURCE_MAX_LENGTH)
    private String source;

    /**
     * Event trigger that specifies the action its related alert generates when events arrive.
     */
    @JsonProperty("triggerData")
    private TriggerData trigger;

    /**
     * Expires after Duration after occurred field of event is set.
     */
    @JsonProperty("timeToLive")
    private Duration ttl;

    /**
     * Time between alert re-sends to notification event subscribers.
     */
    @JsonProperty("timeToResend")
    private Duration ttr;

    /**
     * Custom key-value information of the event that can replace or complement the other event information.
     * A key cannot have two entries with different values.
     */
    @JsonProperty("customData")
    @ValidCustomData
    private final Map<String, String> customData;

    // Changing this value breaks deserialization of instances serialized earlier.
    private static final long serialVersionUID = 748971398105474L;

    protected static final String TOSTRING_SEPARATOR = ",";                 // NOSONAR

    /** A name to identify the {@code DtoEvent} class. */
    public static final String ROOT_NAME = "event";
    /** A name to identify a collection of {@code DtoEvent} classes. */
    public static final String COLLECTION_ROOT_NAME = "events";


    /** A name of the event type. */
    public static final String FIELD_NAME_TYPE = "type";
    /** A name of the event's unique identifier field. */
    public static final String FIELD_NAME_ID = "id";
    /** A name of the event's alert identifier field. */
    public static final String FIELD_NAME_ALERT_ID = "alertId";
    /** A name of the event's code field. */
    public static final String FIELD_NAME_CODE = "code";
    /** A name of the event's message field. */
    public static final String FIELD_NAME_MESSAGE = "message";
    /** A name of the event's severity field. */
    public static final String FIELD_NAME_SEVERITY = "severity";
    /** A name of the event source device or computation field. */
    public static final String FIELD_NAME_SOURCE = "source";
    /** A name of the event's trigger data field. */
    public static final String FIELD_NAME_TRIGGER = "triggerData";
    /** A name of the event's time to live field. */
    public static final String FIELD_NAME_TTL = "timeToLive";
    /** A name of the event's time to resend field. */
    public static final String FIELD_NAME_TTR = "timeToResend";
    /** A name of the event's custom data field. */
    public static final String FIELD_NAME_CUSTOM_DATA = "customData";



    /** A name of the alert type field. */
    public static final String FIELD_NAME_ALERT_TYPE = "alertType";


    /** The maximum length of the {@code type} property. */
    public static final int TYPE_MAX_LENGTH     =  64;
    /** The maximum length of the {@code code} property. */
    public static final int CODE_MAX_LENGTH     = 255;
    /** The maximum length of the {@code message} property. */
    public static final int MESSAGE_MAX_LENGTH  = 1024;
    /** The maximum length of the {@code source} property. */
    public static final int SOURCE_MAX_LENGTH   = 255;

    /**
     * The {@code DtoEventType} enum holds classes and class names of event types that can be serialized.
     *
     */
    public enum DtoEventType {
        SYSTEM_EVENT(SystemEvent.class, "SystemEvent"),
        ALERT_EVENT(AlertEvent.class, "AlertEvent"),
        ACK_EVENT(AlertAckEvent.class, "AlertAckEvent"),
        ALERT_OFF_EVENT(AlertOffEvent.class, "AlertOffEvent"),
        ALERT_CREATED_EVENT(AlertCreatedEvent.class, "AlertCreatedEvent"),
        ALERT_INACTIVATED_EVENT(AlertInactivatedEvent.class, "AlertInactivatedEvent"),
        ALERT_ACKNOWLEDGED_EVENT(AlertAcknowledgedEvent.class, "AlertAcknowledgedEvent");

        /**
         * The class must declare a constructor taking DtoEventBuilderImpl, because newInstance
         * looks it up by reflection.
         */
        private final Class<? extends DtoEvent> clazz;
        private final String typeName;

        DtoEventType(Class<? extends DtoEvent> clazz, String name) {
            this.clazz = clazz;
            this.typeName = name;
        }

        private <T extends DtoEvent> DtoEvent newInstance(DtoEventBuilderImpl<T> builder) {
            DtoEvent ret = null;

            try {
                // getDeclaredConstructor also finds non-public constructors, so subclasses may
                // keep theirs protected.
                Constructor<? extends DtoEvent> ctor = clazz.getDeclaredConstructor(DtoEventBuilderImpl.class);
                ret = ctor.newInstance(builder);
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException ex) {
                // The original cause is not attached, so a failing constructor shows only this
                // message.
                throw new IllegalStateException("Was unable to create the event instance.");
            }

            return ret;
        }

        /**
         * Returns the name of the event type used in DTO.
         *
         * @return a {@code String} containing the name of the event type.
         */
        public String getDtoTypeName() {
            return typeName;
        }

        /**
         * Returns the class of the event type.
         *
         * @return a {@code Class} object that represents the event class.
         */
        public Class<? extends DtoEvent> getEventClass() {
            return clazz;
        }

        /**
         * Returns the event type for the given class.
         *
         * @param clazz a {@code Class} object to search for.
         * @return a {@code DtoEventType} corresponding the given class; null if there is no such event type.
         */
        public static DtoEventType getType(Class<? extends DtoEvent> clazz) {
            DtoEventType ret = null;

            // No break, so if two constants shared a class the last one would win; today each
            // class appears once.
            for (DtoEventType type : values()) {
                if (type.clazz.equals(clazz)) {
                    ret = type;
                }
            }

            return ret;
        }

        /**
         * Returns the event type for the given type name.
         *
         * @param typeName a {@code String} object to search for.
         * @return a {@code DtoEventType} corresponding to the given type name; null if there is no such event type.
         */
        public static DtoEventType getType(String typeName) {
            DtoEventType ret = null;

            // A null or unknown name falls through and returns null instead of throwing.
            for (DtoEventType type : values()) {
                if (type.typeName.equals(typeName)) {
                    ret = type;
                }
            }

            return ret;
        }

        /**
         * Checks if given DTO event type has an unique alert identifier field in it.
         *
         * @param dtoEventType type of DTO event to check.
         * @return true if the DTO event type has alert identifier field; otherwise false.
         */
        public static boolean hasAlertId(DtoEventType dtoEventType) {
            // The set is rebuilt on every call; a type not listed here has no alert id field.
            Set<DtoEventType> typesWithAlertId = EnumSet.of(ALERT_OFF_EVENT
                                                            , ACK_EVENT
                                                            , ALERT_CREATED_EVENT
                                                            , ALERT_INACTIVATED_EVENT
                                                            , ALERT_ACKNOWLEDGED_EVENT
                                                            );

            return typesWithAlertId.contains(dtoEventType);
        }

        /**
         * {@inheritDoc}.
         *
         * @return the name of the DTO class that is used to initialize the object.
         * @see #getDtoTypeName()
         */
        @Override
        public String toString() {
            return this.getDtoTypeName();
        }
    }

    /**
     * The default time to live value.
     * @see #ttl
     */
    public static final Duration DEFAULT_TIME_TO_LIVE = Duration.ZERO;

    /**
     * The default time to resend value.
     * @see #ttr
     */
    public static final Duration DEFAULT_TIME_TO_RESEND = Duration.ofSeconds(1);

    /**
     * A default {@code DtoEvent} constructor.
     */
    protected DtoEvent() {
        // This constructor leaves id, code and severity null, so getSeverity would throw
        // NullPointerException when unboxing until the fields are filled in, for example by
        // Jackson.
        this.customData = new HashMap<>();
        this.ttl = DEFAULT_TIME_TO_LIVE;
        this.ttr = DEFAULT_TIME_TO_RESEND;
    }

    /**
     * Creates a {@code DtoEvent} instance using the properties set in the given builder.
     *
     * @param builder the builder used to construct a {@code DtoEvent} instance.
     */
    protected DtoEvent(DtoEventBuilderImpl<? extends DtoEvent> builder) {
        // When href is set, the event is only a reference: every field except occurred and href
        // stays null, and ttl and ttr get no defaults.
        super(builder.occurred);
        this.href = builder.href;
        this.customData = new HashMap<>();

        if (this.href == null) {
            this.id = builder.id;
            this.code = builder.code;
            this.message = builder.message;
            this.severity = builder.severity;
            this.source = builder.source;
            this.trigger = builder.trigger;

            // A null duration on the builder means unset, so the defaults apply: zero time to live
            // and a one-second resend.
            if (builder.ttl != null) {
                this.ttl = builder.ttl;
            } else {
                this.ttl = DEFAULT_TIME_TO_LIVE;
            }

            if (builder.ttr != null) {
                this.ttr = builder.ttr;
            } else {
                this.ttr = DEFAULT_TIME_TO_RESEND;
            }

            // Copy the entries so later changes to the builder do not reach the built event.
            this.customData.putAll(builder.customData);
        }
    }

    /**
     * Returns a new builder instance in the reset state for the subtype of the given {@code DtoEvent}.
     * <p>
     * Use the instance returned by this method step-by-step to assign values for the fields of the new {@code
     * DtoEvent} instance. Finally, use the same builder instance to build a new immutable {@code DtoEvent} instance.
     * The builder uses the default event validator, which throws an exception if one or more of the event
     * properties are invalid.
     * <p>
     * This object is not thread-safe.
     *
     * @param event a {@code DtoEvent} whose subtype selects the builder.
     * @return a builder instance without active data.
     * @throws IllegalArgumentException if the event is null or of an unknown subtype.
     */
    public static DtoEventBuilder<DtoEvent, ?> getEventBuilder(DtoEvent event) throws IllegalArgumentException {
        DtoEventBuilderImpl<?> builder = null;

        if (event == null) {
            throw new IllegalArgumentException("The DTO event argument is null.");
        }

        // The order matters only if these types subclass one another; the first matching branch
        // picks the builder.
        if (event instanceof AlertAckEvent) {
            builder = new AlertAckEvent.AlertAckEventBuilder(DefaultEventValidator.getInstance());

        } else if (event instanceof AlertOffEvent) {
            builder = new AlertOffEvent.AlertOffEventBuilder(DefaultEventValidator.getInstance());

        } else if (event instanceof SystemEvent) {
            builder = new SystemEvent.SystemEventBuilder(DefaultEventValidator.getInstance());

        } else if (event instanceof AlertEvent) {
            builder = new AlertEvent.AlertEventBuilder(DefaultEventValidator.getInstance());
        }  else if (event instanceof AlertCreatedEvent) {
            builder = new AlertCreatedEvent.AlertCreatedEventBuilder(DefaultEventValidator.getInstance());

        } else if (event instanceof AlertInactivatedEvent) {
            builder = new AlertInactivatedEvent.AlertInactivatedEventBuilder(DefaultEventValidator.getInstance());

        } else if (event instanceof AlertAcknowledgedEvent) {
            builder = new AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder(DefaultEventValidator.getInstance());

        } else {
            throw new IllegalArgumentException("Unknown DTO event subtype.");
        }

        // Unchecked cast; the concrete builder still produces only its own subtype.
        return (DtoEventBuilder<DtoEvent, ?>) builder;
    }

    /**
     * Returns a new builder instance in the reset state for the subtype of the given {@code DtoEvent}.
     * <p>
     * Use the instance returned by this method step-by-step to assign values for the fields of the new {@code
     * DtoEvent} instance. Finally, use the same builder instance to build a new immutable {@code DtoEvent} instance.
     * Use of a validator throws an exception if one or more of the event properties are invalid.
     * <p>
     * This object is not thread-safe.
     *
     * @param event a {@code DtoEvent} whose subtype selects the builder.
     * @param eventValidator an event validator to validate the {@code DtoEvent} instance built using the builder.
     * @return a builder instance without active data.
     * @throws IllegalArgumentException if the event is null or of an unknown subtype.
     */
    public static DtoEventBuilder<DtoEvent, ?> getEventBuilder(DtoEvent event, EventValidator eventValidator)
            throws IllegalArgumentException {
        // A null validator is accepted and yields a builder that builds without validation.
        DtoEventBuilderImpl<?> builder = null;

        if (event == null) {
            throw new IllegalArgumentException("The DTO event argument is null.");
        }

        if (event instanceof AlertAckEvent) {
            builder = new AlertAckEvent.AlertAckEventBuilder(eventValidator);

        } else if (event instanceof AlertOffEvent) {
            builder = new AlertOffEvent.AlertOffEventBuilder(eventValidator);

        } else if (event instanceof SystemEvent) {
            builder = new SystemEvent.SystemEventBuilder(eventValidator);

        } else if (event instanceof AlertEvent) {
            builder = new AlertEvent.AlertEventBuilder(eventValidator);
        }  else if (event instanceof AlertCreatedEvent) {
            builder = new AlertCreatedEvent.AlertCreatedEventBuilder(eventValidator);

        } else if (event instanceof AlertInactivatedEvent) {
            builder = new AlertInactivatedEvent.AlertInactivatedEventBuilder(eventValidator);

        } else if (event instanceof AlertAcknowledgedEvent) {
            builder = new AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder(eventValidator);

        } else {
            throw new IllegalArgumentException("Unknown DTO event subtype.");
        }

        return (DtoEventBuilder<DtoEvent, ?>) builder;
    }

    /**
     * Returns the DTO type name of the event.
     *
     * <p> The {@code DtoEvent} does not have the DTO class name of an event. Each event implementation extending
     * {@code DtoEvent} directly or indirectly must override this method to return its class name.
     *<p>
     * Call this method to check that the event has a type name registered in the enum {@link DtoEventType}.
     *
     * @return the name of the DTO class used to initialize the {@code DtoEvent} instance.
     */
    public String getDtoTypeName() {
        // Subclasses override this; the base name "DtoEvent" is not registered, so it fails
        // isDtoSerializableEvent.
        return "DtoEvent";
    }

    /**
     * Checks if the given {@code DtoEvent} can be serialized.
     *
     * @param event the {@code DtoEvent} instance to check.
     * @return {@code true} if the class name is found; {@code false} otherwise.
     */
    public static boolean isDtoSerializableEvent(DtoEvent event) {
        // A null event throws NullPointerException.
        return isDtoSerializableEvent(event.getDtoTypeName());
    }

    /**
     * Checks if the event type name of the given {@code DtoEvent} can be serialized.
     *
     * @param typeName a serialized type name of the {@code DtoEvent} class.
     * @return {@code true} if the class name is found; {@code false} otherwise.
     */
    public static boolean isDtoSerializableEvent(String typeName) {
        boolean ret = false;

        for (DtoEvent.DtoEventType type : DtoEventType.values()) {
            // A null typeName throws NullPointerException here.
            if (typeName.equals(type.getDtoTypeName())) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    @Override
    public String getHref() {
        return this.href;
    }

    /**
     * Returns the event identifier.
     *
     * @return the event identifier.
     * @see #id
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Returns the event code.
     *
     * @return the event code.
     * @see #code
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Returns the event message.
     *
     * @return the event message.
     * @see #message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the event severity.
     *
     * @return the event severity.
     * @see #severity
     */
    public int getSeverity() {
        // Unboxing throws NullPointerException when severity is null, as it is for href-only
        // events.
        return this.severity;
    }

    /**
     * Returns the device or identifier that triggered the event.
     *
     * @return the source device or computation for the event.
     * @see #source
     */
    public String getSource() {
        return this.source;
    }

    /**
     * Returns the event trigger associated with a stream topic.
     *
     * @return an event that triggers related alerts and its output events.
     * @see #trigger
     */
    public TriggerData getTrigger() {
        return this.trigger;
    }

    /**
     * Returns the time to live Duration of the event occurrence.
     *
     * @return the time to live Duration for event occurrence or {@code DtoEvent#DEFAULT_TIME_TO_LIVE} in absence
     * of set value.
     * @see #ttl
     */
    public Duration getTimeToLive() {
        return this.ttl;
    }

    /**
     * Returns the time to resend Duration of the event.
     *
     * @return the time to resend Duration for event occurrence or {@code DtoEvent#DEFAULT_TIME_TO_RESEND} in absence
     * of set value.
     * @see #ttr
     */
    public Duration getTimeToResend() {
        return this.ttr;
    }

    /**
     * Returns a {@code CustomData} instance that holds key-value information complementing the event information.
     *
     * @return a {@code CustomData} object that contains key-value pairs.
     * @see #customData
     */
    public CustomData getCustomData() {
        // A fresh wrapper on each call, so callers reach the map only through the CustomData
        // interface.
        return new CustomDataImpl(this.customData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode()
                            , this.href
                            , this.id
                            , this.code
                            , this.message
                            , this.severity
                            , this.source
                            , this.trigger
                            , this.ttl
                            , this.ttr
                            , this.customData);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof DtoEvent) {
            DtoEvent that = (DtoEvent) obj;

            // canEqual is asked of the other object so a subclass overriding it does not compare
            // equal to a plain DtoEvent, keeping equals symmetric.
            result = that.canEqual(this)
                     && super.equals(that)
                     && Objects.equals(this.href, that.href)
                     && Objects.equals(this.id, that.id)
                     && Objects.equals(this.code, that.code)
                     && Objects.equals(this.message, that.message)
                     && Objects.equals(this.getOccurred(), that.getOccurred())
                     && Objects.equals(this.severity, that.severity)
                     && Objects.equals(this.source, that.source)
                     && Objects.equals(this.trigger, that.trigger)
                     && Objects.equals(this.ttl, that.ttl)
                     && Objects.equals(this.ttr, that.ttr)
                     && Objects.equals(this.customData, that.customData);
        }

        return result;
    }

    // Subclasses that add state should override this together with equals.
    protected boolean canEqual(Object other) {
        return other instanceof DtoEvent;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                    .append(this.getClass().getSimpleName())
                    .append('{')
                    .append("href = ")
                    .append(this.href)
                    .append(TOSTRING_SEPARATOR)
                    .append(" id = ")
                    .append(this.id)
                    .append(TOSTRING_SEPARATOR)
                    .append(" message = ")
                    .append(this.message)
                    .append(TOSTRING_SEPARATOR)
                    .append(" occurred = ")
                    .append(this.getOccurred())
                    .append(TOSTRING_SEPARATOR)
                    .append(" severity = ")
                    .append(this.severity)
                    .append(TOSTRING_SEPARATOR)
                    .append(" source = ")
                    .append(this.source)
                    .append(TOSTRING_SEPARATOR)
                    .append(" trigger = ")
                    .append(this.trigger)
                    .append(TOSTRING_SEPARATOR)
                    .append(" time to live = ")
                    .append(this.ttl)
                    .append(TOSTRING_SEPARATOR)
                    .append(" time to resend = ")
                    .append(this.ttr)
                    .append(TOSTRING_SEPARATOR)
                    .append(" customData = ")
                    .append(this.customData)
                    .append('}')
                    .toString();
    }


    /**
     * This generic base class is used for building instances of <em>immutable</em> sub types of {@link DtoEvent}
     * classes.
     *
     * @param <E> {@code DtoEvent}.
     * @see DtoEventBuilder
     */
    public abstract static class DtoEventBuilderImpl<E extends DtoEvent>
        implements DtoEventBuilder<E, DtoEventBuilderImpl<E>> {

        private String                      href;
        private String                      id;
        private String                      code;
        private String                      message;
        private Instant                     occurred;
        private Integer                     severity;
        private String                      source;
        private TriggerData                 trigger;
        private Duration                    ttl;
        private Duration                    ttr;
        private final Map<String, String>   customData;

        private final Class<E> eventClass;
        private final DtoEventType eventType;
        /**
         * Null means build() skips validation, as with the one-argument constructor.
         */
        private EventValidator validator;

        /**
         * Constructor for building the event instance without validations.
         *
         * @param eventClass an event class.
         * @exception IllegalArgumentException if there is no registered DTO class corresponding to the given class
         * {@code eventClass}.
         *
         */
        public DtoEventBuilderImpl(Class<E> eventClass) {
            this.eventClass = eventClass;
            // A class not listed in DtoEventType fails here, at builder creation, instead of at
            // build time.
            this.eventType = DtoEventType.getType(eventClass);

            if (this.eventType == null) {
                throw new IllegalArgumentException("The event class is not a registered DTO class.");
            }

            this.customData = new HashMap<>();
        }

        /**
         * Constructor for building the event instance.
         *
         * @param eventClass an event class.
         * @param validator a validator used to validate the DTO event instance.
         * @exception IllegalArgumentException if there is no registered DTO class corresponding to the given class
         * {@code eventClass}.
         *
         */
        public DtoEventBuilderImpl(Class<E> eventClass, EventValidator validator) {
            this(eventClass);
            this.validator = validator;
        }

        /**
         * Sets the event href field to indicate an external event. Clears all other data of the builder.
         *
         * @param href a hypertext reference field for a location of the external event DTO.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> href(String href) {
            // href switches the builder to reference mode, so earlier data is dropped; setters
            // called afterwards still store values, but the event constructor ignores them while
            // href is set.
            this.clearAllData();
            this.href = href;
            return this;
        }

        /**
         * Sets the event identifier field.
         *
         * @param id a value to identify the event.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the event code field.
         *
         * @param code a mandatory identifier for the event type.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> code(String code) {
            this.code = code;
            return this;
        }

        /**
         * Sets the event message field.
         *
         * @param message a description field for the event.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the event occurrence field.
         *
         * @param occurred an optional occurrence time field for the event.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> occurred(Instant occurred) {
            this.occurred = occurred;
            return this;
        }

        /**
         * Sets the event severity field.
         *
         * @param severity a severity field to determine the event priority from smallest to highest value.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> severity(int severity) {
            // Boxed into Integer so clearAllData can return severity to unset, which the NotNull
            // constraint then reports.
            this.severity = severity;
            return this;
        }

        /**
         * Sets the event source field.
         *
         * @param source an optional source field of the event.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> source(String source) {
            this.source = source;
            return this;
        }

        /**
         * Sets the event trigger field.
         *
         * @param trigger an optional trigger field of the event.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> trigger(TriggerData trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * An accessor method for setting an external trigger field $href.
         *
         * @param uri an optional reference to external trigger DTO.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> trigger(URI uri) {
            this.trigger = new TriggerDataImpl(uri);
            return this;
        }

        /**
         * Sets the time to live Duration field.
         *
         * @param ttl an optional Duration field to determine the length of lifetime of the event occurrence; if not
         *            set, {@code DtoEvent#DEFAULT_TIME_TO_LIVE} is used.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> timeToLive(Duration ttl) {
            this.ttl = ttl;
            return this;
        }

        /**
         * Sets the time to resend Duration field.
         *
         * @param ttr an optional Duration between re-sends of the event; if not set,
         *            {@code DtoEvent#DEFAULT_TIME_TO_RESEND} is used.
         * @return a builder instance.
         */
        public DtoEventBuilderImpl<E> timeToResend(Duration ttr) {
            this.ttr = ttr;
            return this;
        }

        /**
         * Accessor for adding a key-value pair to the {@link #customData} field.
         *
         * <p> If the key exists in the {@code customData} field, the existing value is overwritten.
         *
         * @param key   a key to add.
         * @param value a value to add.
         * @return a builder instance.
         * @see CustomData
         */
        public DtoEventBuilderImpl<E> customData(String key, String value) {
            this.customData.put(key, value);
            return this;
        }

        /**
         * An accessor for replacing all custom information with the {@code Map} $href.
         *
         * @param uri an optional reference to external event DTO.
         * @return a builder instance.
         * @see CustomData
         */
        public DtoEventBuilderImpl<E> customData(URI uri) {
            this.clearCustomData();
            // Any existing custom entries are dropped, leaving one "href" entry; a null uri throws
            // NullPointerException.
            this.customData.put("href", uri.toString());
            return this;
        }

        /**
         * Removes the key-value pair from the {@link #customData} field.
         *
         * @param key a key to remove.
         * @return a builder instance.
         * @see CustomData
         */
        public DtoEventBuilderImpl<E> removeCustomData(String key) {
            this.customData.remove(key);
            return this;
        }

        /**
         * Clears all custom data fields.
         *
         * @return a builder instance.
         * @see CustomData
         */
        public DtoEventBuilderImpl<E> clearCustomData() {
            this.customData.clear();
            return this;
        }

        /**
         *  Sets the fields of the builder instance to values of the given {@code DtoEvent}.
         *
         * @param event the {@code DtoEvent} to copy from.
         * @return a builder instance with values of the given event.
         */
        public DtoEventBuilderImpl<E> dtoEvent(E event) {
            this.href = event.getHref();

            // For a reference event only href is copied; the other builder fields keep their
            // earlier values and are ignored at build time.
            if (this.href == null) {
                this.id = event.getId();
                this.code = event.getCode();
                this.message = event.getMessage();
                this.occurred = event.getOccurred();
                // getSeverity unboxes, so copying an event with a null severity throws
                // NullPointerException.
                this.severity = event.getSeverity();
                this.source = event.getSource();
                this.trigger = event.getTrigger();
                this.ttl = event.getTimeToLive();
                this.ttr = event.getTimeToResend();
                this.clearCustomData();
                this.customData.putAll(event.getCustomData().asMap());
            }

            return this;
        }

        /**
         * Validates the event with the validator of this builder, if one is set.
         *
         * @param event a DtoEvent object to validate.
         * @throws ValidationFailedException if the event is invalid.
         */
        protected void validate(E event) {
            if (validator != null) {
                ValidationResponse response = validator.validate(event);

                if (!response.isValid()) {
                    // Validation happens after the instance is created, so an invalid event is
                    // built and then discarded by this exception.
                    throw new ValidationFailedException(response.toString(), response);
                }
            }
        }

        /**
         * Generates an event instance.
         *
         * @throws IllegalStateException if event type or class is not set.
         * @return a DTO event instance.
         */
        protected E generate() throws IllegalStateException {
            if (this.eventType == null) {
                throw new IllegalStateException("Event type is not set.");
            }

            if (this.eventClass == null) {
                throw new IllegalStateException("Event class is not set.");
            }

            // cast guards against an enum constant whose class differs from eventClass; getType
            // ties them, so it should not fail.
            return eventClass.cast(eventType.newInstance(this));
        }

        /**
         * {@inheritDoc}.
         *
         * @throws ValidationFailedException if the built event failing because of invalid event field.
         * @return an event to be built.
         */
        @Override
        public E build() throws ValidationFailedException {
            E event = this.generate();
            // The builder is not reset, so it can be reused to build further events.
            this.validate(event);

            return event;
        }

        private void clearAllData() {
            this.href = null;
            this.id = null;
            this.code = null;
            this.message = null;
            this.occurred = null;
            this.severity = null;
            this.source = null;
            this.trigger = null;
            this.ttl = null;
            this.ttr = null;
            this.clearCustomData();
        }
    }
}
