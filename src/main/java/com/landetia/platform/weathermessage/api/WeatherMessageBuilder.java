package com.landetia.platform.weathermessage.api;

import static java.util.Objects.requireNonNull;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.resource.Identified;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Builds instances of type {@link WeatherMessage WeatherMessage}. Initialize
 * attributes and then invoke the {@link #build()} method to create an immutable
 * instance.
 * <p>
 * <em>Builder is not thread-safe and generally should not be stored in a field
 * or collection, but instead used immediately to create instances.</em>
 * 
 * @see WeatherMessage
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class WeatherMessageBuilder {
    /**
     * Each required attribute owns one bit; initBits starts with all four set and each required
     * setter clears its bit, so build() succeeds only when initBits reaches zero.
     */
    private static final long INIT_BIT_ORIGINATOR = 0x1L;
    private static final long INIT_BIT_MESSAGE_TYPE = 0x2L;
    private static final long INIT_BIT_OBSERVED = 0x4L;
    private static final long INIT_BIT_CONTENT = 0x8L;
    private static final long OPT_BIT_VERSION = 0x1L;
    /**
     * 0xf is the four required bits set together (1|2|4|8); clear() must restore this same value,
     * and adding a required attribute means adding a bit here and there.
     */
    private long initBits = 0xfL;
    /**
     * Tracks optional attributes that have a default, so build() can tell an explicit version from
     * the untouched field value of 0.
     */
    private long optBits;

    /**
     * Fields are nullable while building even though the built value requires them; null here
     * means not yet set, and initBits is the real record of that.
     */
    private @Nullable @NotNull @Size(max = 256) String originator;
    private @Nullable @NotNull MessageType messageType;
    private @Nullable @NotNull Instant observed;
    private @Nullable Instant created;
    private @Nullable CustomData customData;
    private @Nullable Long sequenceNumber;
    private @Nullable @NotNull @Size(max = 262144) String content;
    /**
     * Zero until version(int) is called; this value is only used when OPT_BIT_VERSION is set,
     * otherwise the interface default supplies the version.
     */
    private @DecimalMin("1") int version;
    private @Nullable String id;

    /**
     * Fills the builder with attribute values from the provided {@code instance}.
     * 
     * @param instance The instance to copy
     * @return {@code this} builder for use in a chained invocation
     * @throws NullPointerException if instance contains null values
     */
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder from(Identified instance) {
        requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fills the builder with attribute values from the provided {@code instance}.
     * 
     * @param instance The instance to copy
     * @return {@code this} builder for use in a chained invocation
     * @throws NullPointerException if instance contains null values
     */
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder from(WeatherMessage instance) {
        requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Both public overloads funnel here so that an object that is both Identified and
     * WeatherMessage is copied through each branch once, with no duplicate handling.
     */
    private void from(Object object) {
        if (object instanceof Identified) {
            Identified instance = (Identified) object;
            String idValue = instance.getId();
            // A null id is skipped rather than copied, so an id set earlier on this builder
            // survives copying from an instance without one.
            if (idValue != null) {
                id(idValue);
            }
        }
        if (object instanceof WeatherMessage) {
            WeatherMessage instance = (WeatherMessage) object;
            Optional<Long> sequenceNumberOptional = instance.getSequenceNumber();
            // Absent optionals are skipped, so copying never clears a value already set on the
            // builder; only present values overwrite.
            if (sequenceNumberOptional.isPresent()) {
                sequenceNumber(sequenceNumberOptional);
            }
            messageType(instance.getMessageType());
            Optional<Instant> createdOptional = instance.getCreated();
            if (createdOptional.isPresent()) {
                created(createdOptional);
            }
            Optional<CustomData> customDataOptional = instance.getCustomData();
            if (customDataOptional.isPresent()) {
                customData(customDataOptional);
            }
            originator(instance.getOriginator());
            // Copying version always marks it as explicitly set, so the copy keeps the source's
            // version instead of recomputing the default.
            version(instance.getVersion());
            content(instance.getContent());
            observed(instance.getObserved());
        }
    }

    /**
     * Initializes the value for the {@link WeatherMessage#getOriginator() originator} attribute.
     * @param originator The value for originator 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("originator")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder originator(@NotNull @Size(max = 256) String originator) {
        this.originator = requireNonNull(originator, "originator");
        initBits &= ~INIT_BIT_ORIGINATOR;
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessage#getMessageType() messageType} attribute.
     * @param messageType The value for messageType 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("messageType")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder messageType(@NotNull MessageType messageType) {
        this.messageType = requireNonNull(messageType, "messageType");
        initBits &= ~INIT_BIT_MESSAGE_TYPE;
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessage#getObserved() observed} attribute.
     * @param observed The value for observed 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("observed")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder observed(@NotNull Instant observed) {
        this.observed = requireNonNull(observed, "observed");
        initBits &= ~INIT_BIT_OBSERVED;
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getCreated() created} to created.
     * @param created The value for created
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder created(Instant created) {
        this.created = requireNonNull(created, "created");
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getCreated() created} to created.
     * @param created The value for created
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("created")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder created(Optional<? extends Instant> created) {
        // An empty Optional clears the attribute back to null; this overload is the Jackson entry
        // point, so absent JSON values land here as empty.
        this.created = created.orElse(null);
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getCustomData() customData} to customData.
     * @param customData The value for customData
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder customData(CustomData customData) {
        this.customData = requireNonNull(customData, "customData");
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getCustomData() customData} to customData.
     * @param customData The value for customData
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("customData")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder customData(Optional<? extends CustomData> customData) {
        this.customData = customData.orElse(null);
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getSequenceNumber() sequenceNumber} to sequenceNumber.
     * @param sequenceNumber The value for sequenceNumber
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder sequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getSequenceNumber() sequenceNumber} to sequenceNumber.
     * @param sequenceNumber The value for sequenceNumber
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("sequenceNumber")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder sequenceNumber(Optional<Long> sequenceNumber) {
        // Accepts Optional<Long> only, unlike the other optional setters that take a wildcard
        // type.
        this.sequenceNumber = sequenceNumber.orElse(null);
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessage#getContent() content} attribute.
     * @param content The value for content 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("content")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder content(@NotNull @Size(max = 262144) String content) {
        this.content = requireNonNull(content, "content");
        initBits &= ~INIT_BIT_CONTENT;
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessage#getVersion() version} attribute.
     * If not set, the default value will be used
     * @param version The value for version 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("version")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder version(@DecimalMin("1") int version) {
        this.version = version;
        // Setting the bit is what makes build() pass this value through; without it the stored int
        // is ignored and the default is used.
        optBits |= OPT_BIT_VERSION;
        return this;
    }

    /**
     * Initializes the optional value {@link WeatherMessage#getId() id} to id.
     * @param id The value for id
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    @CanIgnoreReturnValue
    public final WeatherMessageBuilder id(@Nullable String id) {
        // Accepts null, so id can be cleared; unlike the other setters, it has no null check.
        this.id = id;
        return this;
    }

    /**
     * Clears the builder as if it was just constructed.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public WeatherMessageBuilder clear() {
        // Must match the initial value of initBits so that a cleared builder again reports all
        // four required attributes as missing.
        initBits = 0xfL;
        optBits = 0;
        originator = null;
        messageType = null;
        observed = null;
        created = null;
        customData = null;
        sequenceNumber = null;
        content = null;
        version = 0;
        id = null;
        return this;
    }

    /**
     * Builds a new {@link WeatherMessage WeatherMessage} instance.
     * @return An immutable instance of WeatherMessage
     * @throws IllegalStateException if any required attributes are missing
     */
    public WeatherMessage build() {
        // Any bit still set means a required attribute was never given; the message lists which
        // ones, e.g. initBits 0x5 names originator and observed.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Validation runs on every built instance, including those from fromJson and copyOf, since
        // both go through build().
        return ImmutableWeatherMessage.validate(new ImmutableWeatherMessage(this));
    }

    private boolean versionIsSet() {
        return (optBits & OPT_BIT_VERSION) != 0;
    }

    /**
     * Order of the checks fixes the order of names in the exception message.
     */
    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_ORIGINATOR) != 0) {
            attributes.add("originator");
        }
        if ((initBits & INIT_BIT_MESSAGE_TYPE) != 0) {
            attributes.add("messageType");
        }
        if ((initBits & INIT_BIT_OBSERVED) != 0) {
            attributes.add("observed");
        }
        if ((initBits & INIT_BIT_CONTENT) != 0) {
            attributes.add("content");
        }
        return "Cannot build WeatherMessage, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link WeatherMessage}.
     * <p>
     * Use {@link WeatherMessageBuilder} to create immutable instances.
     */
    @CheckReturnValue
    @Immutable
    @JsonIgnoreProperties(value = {"isBinary", "isTextual", "binaryContent"}, ignoreUnknown = true)
    static final class ImmutableWeatherMessage implements WeatherMessage, Serializable {

        private final @NotNull @Size(max = 256) String originator;
        private final @NotNull MessageType messageType;
        private final @NotNull Instant observed;
        private final @Nullable Instant created;
        private final @Nullable CustomData customData;
        private final @Nullable Long sequenceNumber;
        private final @NotNull @Size(max = 262144) String content;
        private final @DecimalMin("1") int version;
        private final boolean isBinary;
        private final boolean isTextual;
        private final @Nullable String id;

        // Creates an instance with every field null and no shim; the class never calls this
        // constructor itself.
        private ImmutableWeatherMessage() {
            this.originator = null;
            this.messageType = null;
            this.observed = null;
            this.created = null;
            this.customData = null;
            this.sequenceNumber = null;
            this.content = null;
            this.version = 0;
            this.isBinary = false;
            this.isTextual = false;
            this.id = null;
            this.initShim = null;
        }

        // The initShim field initializer runs before this body, so initShim is non-null here and
        // derived attributes can be computed from the already assigned fields.
        private ImmutableWeatherMessage(WeatherMessageBuilder builder) {
            this.originator = builder.originator;
            this.messageType = builder.messageType;
            this.observed = builder.observed;
            this.created = builder.created;
            this.customData = builder.customData;
            this.sequenceNumber = builder.sequenceNumber;
            this.content = builder.content;
            this.id = builder.id;
            // Feeding an explicit version into the shim first means isBinary and isTextual, if
            // their defaults read getVersion(), see the set value instead of the default.
            if (builder.versionIsSet()) {
                initShim.version(builder.version);
            }
            this.version = initShim.getVersion();
            this.isBinary = initShim.isBinary();
            this.isTextual = initShim.isTextual();
            // Dropping the shim switches the accessors to the final fields; after this line the
            // shim is never used again by this instance.
            this.initShim = null;
        }

        // Used by the with* copy methods; version is already resolved, so it is pushed into the
        // shim unconditionally before computing the derived flags.
        private ImmutableWeatherMessage(
                @NotNull @Size(max = 256) String originator,
                @NotNull MessageType messageType,
                @NotNull Instant observed,
                @Nullable Instant created,
                @Nullable CustomData customData,
                @Nullable Long sequenceNumber,
                @NotNull @Size(max = 262144) String content,
                @DecimalMin("1") int version,
                @Nullable String id) {
            this.originator = originator;
            this.messageType = messageType;
            this.observed = observed;
            this.created = created;
            this.customData = customData;
            this.sequenceNumber = sequenceNumber;
            this.content = content;
            this.version = version;
            this.id = id;
            initShim.version(this.version);
            this.isBinary = initShim.isBinary();
            this.isTextual = initShim.isTextual();
            this.initShim = null;
        }

        // Transient so it is not serialized; after deserialization it stays null and accessors
        // read the final fields directly. Volatile so a reader sees the null once construction
        // finished.
        private transient volatile InitShim initShim = new InitShim();

        // Computes default-backed attributes lazily during construction, letting interface
        // defaults call other accessors in any order while detecting cycles between them.
        private final class InitShim {
            private @DecimalMin("1") int version;
            private int versionBuildStage;
            private boolean isBinary;
            private int isBinaryBuildStage;
            private boolean isTextual;
            private int isTextualBuildStage;

            @DecimalMin("1")
            int getVersion() {
                // Stage -1 means this value's initializer is already running higher in the call
                // stack, so re-entering it would recurse forever; failing fast names the cycle
                // instead.
                if (versionBuildStage == -1) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (versionBuildStage == STAGE_UNINITIALIZED) {
                    // Marked as in progress before calling the default so that a re-entrant call
                    // hits the check above.
                    versionBuildStage = -1;
                    this.version = ImmutableWeatherMessage.this.getVersionInitialize();
                    versionBuildStage = STAGE_INITIALIZED;
                }
                return this.version;
            }

            /**
             * An explicit value skips the default initializer entirely and counts as initialized.
             */
            void version(@DecimalMin("1") int version) {
                this.version = version;
                versionBuildStage = STAGE_INITIALIZED;
            }

            boolean isBinary() {
                if (isBinaryBuildStage == -1) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (isBinaryBuildStage == STAGE_UNINITIALIZED) {
                    isBinaryBuildStage = -1;
                    this.isBinary = ImmutableWeatherMessage.this.isBinaryInitialize();
                    isBinaryBuildStage = STAGE_INITIALIZED;
                }
                return this.isBinary;
            }

            boolean isTextual() {
                if (isTextualBuildStage == -1) {
                    throw new IllegalStateException(formatInitCycleMessage());
                }
                if (isTextualBuildStage == STAGE_UNINITIALIZED) {
                    isTextualBuildStage = -1;
                    this.isTextual = ImmutableWeatherMessage.this.isTextualInitialize();
                    isTextualBuildStage = STAGE_INITIALIZED;
                }
                return this.isTextual;
            }

            /**
             * Lists every attribute currently mid-initialization, which together are the members
             * of the cycle.
             */
            private String formatInitCycleMessage() {
                List<String> attributes = new ArrayList<>();
                if (versionBuildStage == -1) {
                    attributes.add("version");
                }
                if (isBinaryBuildStage == -1) {
                    attributes.add("isBinary");
                }
                if (isTextualBuildStage == -1) {
                    attributes.add("isTextual");
                }
                // No separator precedes the list, so the text reads like "...form cycle[version,
                // isBinary]".
                return "Cannot build WeatherMessage, attribute initializers form cycle" + attributes;
            }
        }

        // Delegates to the WeatherMessage interface default, which is only reachable through super
        // from an implementing class.
        private @DecimalMin("1") int getVersionInitialize() {
            return WeatherMessage.super.getVersion();
        }

        private boolean isBinaryInitialize() {
            return WeatherMessage.super.isBinary();
        }

        private boolean isTextualInitialize() {
            return WeatherMessage.super.isTextual();
        }

        /**
         * The logical origin of the message.
         * @return The value of the {@code originator} attribute
         */
        @Override
        @JsonProperty("originator")
        public @NotNull @Size(max = 256) String getOriginator() {
            return originator;
        }

        /**
         * The {@link MessageType} of the message.
         * @return The value of the {@code messageType} attribute
         */
        @Override
        @JsonProperty("messageType")
        public @NotNull MessageType getMessageType() {
            return messageType;
        }

        /**
         * Time of observation. The message content is accurate for the observed time.
         * @return The value of the {@code observed} attribute
         */
        @Override
        @JsonProperty("observed")
        public @NotNull Instant getObserved() {
            return observed;
        }

        /**
         * Time of creation of the message entity.
         * @return The value of the {@code created} attribute
         */
        @Override
        @JsonProperty("created")
        public Optional<Instant> getCreated() {
            return Optional.ofNullable(created);
        }

        /**
         * Custom data as defined in {@code CustomData}.
         * @return The value of the {@code customData} attribute
         */
        @Override
        @JsonProperty("customData")
        public Optional<CustomData> getCustomData() {
            return Optional.ofNullable(customData);
        }

        /**
         * A number representing the sequence of messages.
         * @return The value of the {@code sequenceNumber} attribute
         */
        @Override
        @JsonProperty("sequenceNumber")
        public Optional<Long> getSequenceNumber() {
            return Optional.ofNullable(sequenceNumber);
        }

        /**
         * The content of the original message.
         * @return The value of the {@code content} attribute
         */
        @Override
        @JsonProperty("content")
        public @NotNull @Size(max = 262144) String getContent() {
            return content;
        }

        /**
         * The version of the original message standard being used.
         * @return The value of the {@code version} attribute
         */
        @Override
        @JsonProperty("version")
        public @DecimalMin("1") int getVersion() {
            // Reads the volatile field once into a local so the null check and the call use the
            // same reference.
            InitShim shim = this.initShim;
            return shim != null
                ? shim.getVersion()
                : this.version;
        }

        /**
         * Whether the message content is binary.
         */
        @Override
        @JsonProperty("isBinary")
        public boolean isBinary() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.isBinary()
                : this.isBinary;
        }

        /**
         * Whether the message content is textual.
         */
        @Override
        @JsonProperty("isTextual")
        public boolean isTextual() {
            InitShim shim = this.initShim;
            return shim != null
                ? shim.isTextual()
                : this.isTextual;
        }

        /**
         * {@inheritDoc}
         * @see WeatherMessage#getId()
         */
        @Override
        @JsonProperty("id")
        public @Nullable String getId() {
            return id;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessage#getOriginator() originator} attribute.
         * A reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for originator
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessage withOriginator(@NotNull @Size(max = 256) String value) {
            // Reference equality only; an equal but distinct string still makes a new copy and
            // reruns validation.
            if (this.originator == value) {
                return this;
            }
            @NotNull @Size(max = 256) String newValue = requireNonNull(value, "originator");
            return validate(new ImmutableWeatherMessage(
                    newValue,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessage#getMessageType() messageType} attribute.
         * A reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for messageType
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessage withMessageType(@NotNull MessageType value) {
            if (this.messageType == value) {
                return this;
            }
            @NotNull MessageType newValue = requireNonNull(value, "messageType");
            return validate(new ImmutableWeatherMessage(
                    this.originator,
                    newValue,
                    this.observed,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessage#getObserved() observed} attribute.
         * A reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for observed
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessage withObserved(@NotNull Instant value) {
            if (this.observed == value) {
                return this;
            }
            @NotNull Instant newValue = requireNonNull(value, "observed");
            return validate(new ImmutableWeatherMessage(
                    this.originator,
                    this.messageType,
                    newValue,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a present value for the optional {@link WeatherMessage#getCreated() created} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value The value for created
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withCreated(Instant value) {
            // The null check runs before the identity check, so passing null always throws even if
            // created is currently null.
            Instant newValue = requireNonNull(value, "created");
            if (this.created == newValue) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    newValue,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by using a {@code java.util.Optional} to set or clear an optional {@link WeatherMessage#getCreated() created} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param optional An optional of created to set
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withCreated(Optional<? extends Instant> optional) {
            Instant value = optional.orElse(null);
            // Compares by reference; an empty Optional when created is already null returns this
            // unchanged.
            if (this.created == value) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    value,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a present value for the optional {@link WeatherMessage#getCustomData() customData} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value The value for customData
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withCustomData(CustomData value) {
            CustomData newValue = requireNonNull(value, "customData");
            if (this.customData == newValue) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    newValue,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by using a {@code java.util.Optional} to set or clear an optional {@link WeatherMessage#getCustomData() customData} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param optional An optional of customData to set
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withCustomData(Optional<? extends CustomData> optional) {
            CustomData value = optional.orElse(null);
            if (this.customData == value) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    value,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a present value for the optional {@link WeatherMessage#getSequenceNumber() sequenceNumber} attribute.
         * @param value The value for sequenceNumber
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withSequenceNumber(long value) {
            Long newValue = value;
            // Compares boxed values by equality, so the same number in a different Long object
            // still returns this.
            if (Objects.equals(this.sequenceNumber, newValue)) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    newValue,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by using a {@code java.util.Optional} to set or clear an optional {@link WeatherMessage#getSequenceNumber() sequenceNumber} attribute.
         * @param optional An optional of sequenceNumber to set
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withSequenceNumber(Optional<Long> optional) {
            Long value = optional.orElse(null);
            if (Objects.equals(this.sequenceNumber, value)) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    value,
                    this.content,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessage#getContent() content} attribute.
         * A reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for content
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessage withContent(@NotNull @Size(max = 262144) String value) {
            if (this.content == value) {
                return this;
            }
            @NotNull @Size(max = 262144) String newValue = requireNonNull(value, "content");
            return validate(new ImmutableWeatherMessage(
                    this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    newValue,
                    this.version,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessage#getVersion() version} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for version
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessage withVersion(@DecimalMin("1") int value) {
            // The new version is passed straight to the constructor, so isBinary and isTextual are
            // recomputed for it.
            if (this.version == value) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(
                    this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    value,
                    this.id));
        }

        /**
         * Copy the current immutable object by setting a value for the optional {@link WeatherMessage#getId() id} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value The value for id
         * @return A modified copy of {@code this} object
         */
        public final ImmutableWeatherMessage withId(@Nullable String value) {
            if (Objects.equals(this.id, value)) {
                return this;
            }
            return validate(new ImmutableWeatherMessage(this.originator,
                    this.messageType,
                    this.observed,
                    this.created,
                    this.customData,
                    this.sequenceNumber,
                    this.content,
                    this.version,
                    value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableWeatherMessage} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableWeatherMessage
                && equalTo((ImmutableWeatherMessage) another);
        }

        // Required fields are compared directly since they are non-null in any built instance;
        // optional ones use null-safe comparison. The derived flags are left out because they
        // follow from the other fields.
        private boolean equalTo(ImmutableWeatherMessage another) {
            return originator.equals(another.originator)
                && messageType.equals(another.messageType)
                && observed.equals(another.observed)
                && Objects.equals(created, another.created)
                && Objects.equals(customData, another.customData)
                && Objects.equals(sequenceNumber, another.sequenceNumber)
                && content.equals(another.content)
                && version == another.version
                && Objects.equals(id, another.id);
        }

        /**
         * Computes a hash code from attributes: {@code originator}, {@code messageType}, {@code observed}, {@code created}, {@code customData}, {@code sequenceNumber}, {@code content}, {@code version}, {@code id}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // djb2-style mix: each step computes h*33 + field hash, starting from 5381, so the
            // order of fields affects the result.
            int h = 5381;
            h += (h << 5) + originator.hashCode();
            h += (h << 5) + messageType.hashCode();
            h += (h << 5) + observed.hashCode();
            h += (h << 5) + Objects.hashCode(created);
            h += (h << 5) + Objects.hashCode(customData);
            h += (h << 5) + Objects.hashCode(sequenceNumber);
            h += (h << 5) + content.hashCode();
            // version is added as its int value without hashing.
            h += (h << 5) + version;
            h += (h << 5) + Objects.hashCode(id);
            return h;
        }

        /**
         * Prints the immutable value {@code WeatherMessage} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("WeatherMessage{");
            builder.append("originator=").append(originator);
            builder.append(", ");
            builder.append("messageType=").append(messageType);
            builder.append(", ");
            builder.append("observed=").append(observed);
            // Absent optional attributes are left out of the text entirely rather than printed as
            // null.
            if (created != null) {
                builder.append(", ");
                builder.append("created=").append(created);
            }
            if (customData != null) {
                builder.append(", ");
                builder.append("customData=").append(customData);
            }
            if (sequenceNumber != null) {
                builder.append(", ");
                builder.append("sequenceNumber=").append(sequenceNumber);
            }
            builder.append(", ");
            builder.append("content=").append(content);
            builder.append(", ");
            builder.append("version=").append(version);
            if (id != null) {
                builder.append(", ");
                builder.append("id=").append(id);
            }
            return builder.append("}").toString();
        }

        /**
         * Used to deserialize immutable instances.
         */
        @Deprecated
        @JsonDeserialize
        @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
        static final class Json implements WeatherMessage, Serializable {
            /**
             * A mutable holder Jackson fills through the setters; fromJson then turns it into the
             * immutable type. The getters throw because it is never meant to be read as a
             * WeatherMessage.
             */
            private static final long serialVersionUID = 1L;
            @Nullable @NotNull @Size(max = 256) String originator;
            @Nullable @NotNull MessageType messageType;
            @Nullable @NotNull Instant observed;
            /**
             * Optional fields start empty, so a JSON document without them gives empty, not null.
             */
            Optional<Instant> created = Optional.empty();
            Optional<CustomData> customData = Optional.empty();
            Optional<Long> sequenceNumber = Optional.empty();
            @Nullable @NotNull @Size(max = 262144) String content;
            @DecimalMin("1") int version;
            /**
             * Distinguishes an absent version property from one explicitly written, since the int
             * alone cannot show that.
             */
            boolean versionIsSet;
            @Nullable String id;

            /** The logical origin of the message. */
            @JsonProperty("originator")
            public void setOriginator(@NotNull @Size(max = 256) String originator) {
                this.originator = originator;
            }

            /** The {@link MessageType} of the message. */
            @JsonProperty("messageType")
            public void setMessageType(@NotNull MessageType messageType) {
                this.messageType = messageType;
            }

            /** Time of observation. The message content is accurate for the observed time. */
            @JsonProperty("observed")
            public void setObserved(@NotNull Instant observed) {
                this.observed = observed;
            }

            /** Time of creation of the message entity. */
            @JsonProperty("created")
            public void setCreated(Optional<Instant> created) {
                this.created = created;
            }

            /** Custom data as defined in {@code CustomData}. */
            @JsonProperty("customData")
            public void setCustomData(Optional<CustomData> customData) {
                this.customData = customData;
            }

            /** A number representing the sequence of messages. */
            @JsonProperty("sequenceNumber")
            public void setSequenceNumber(Optional<Long> sequenceNumber) {
                this.sequenceNumber = sequenceNumber;
            }

            /** The content of the original message. */
            @JsonProperty("content")
            public void setContent(@NotNull @Size(max = 262144) String content) {
                this.content = content;
            }

            /** The version of the original message standard being used. */
            @JsonProperty("version")
            public void setVersion(@DecimalMin("1") int version) {
                this.version = version;
                this.versionIsSet = true;
            }

            @JsonProperty("id")
            public void setId(@Nullable String id) {
                this.id = id;
            }

            @Override
            public @NotNull @Size(max = 256) String getOriginator() { throw new UnsupportedOperationException(); }

            @Override
            public @NotNull MessageType getMessageType() { throw new UnsupportedOperationException(); }

            @Override
            public @NotNull Instant getObserved() { throw new UnsupportedOperationException(); }

            @Override
            public Optional<Instant> getCreated() { throw new UnsupportedOperationException(); }

            @Override
            public Optional<CustomData> getCustomData() { throw new UnsupportedOperationException(); }

            @Override
            public Optional<Long> getSequenceNumber() { throw new UnsupportedOperationException(); }

            @Override
            public @NotNull @Size(max = 262144) String getContent() { throw new UnsupportedOperationException(); }

            @Override
            public @DecimalMin("1") int getVersion() { throw new UnsupportedOperationException(); }

            @Override
            public boolean isBinary() { throw new UnsupportedOperationException(); }

            @Override
            public boolean isTextual() { throw new UnsupportedOperationException(); }

            @Override
            public String getId() { throw new UnsupportedOperationException(); }
        }

        /**
         * @param json A JSON-bindable data structure
         * @return An immutable value type
         * @deprecated Do not use this method, use the builder to construct instances of this class
         * @see WeatherMessageBuilder
         */
        @Deprecated
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        static ImmutableWeatherMessage fromJson(Json json) {
            WeatherMessageBuilder builder = new WeatherMessageBuilder();
            if (json.originator != null) {
                builder.originator(json.originator);
            }
            if (json.messageType != null) {
                builder.messageType(json.messageType);
            }
            if (json.observed != null) {
                builder.observed(json.observed);
            }
            // A JSON null for an Optional property may arrive as null instead of empty; this check
            // keeps a null Optional away from the builder.
            if (json.created != null) {
                builder.created(json.created);
            }
            if (json.customData != null) {
                builder.customData(json.customData);
            }
            if (json.sequenceNumber != null) {
                builder.sequenceNumber(json.sequenceNumber);
            }
            if (json.content != null) {
                builder.content(json.content);
            }
            // Only an explicitly given version is forwarded; otherwise the built message takes the
            // interface default.
            if (json.versionIsSet) {
                builder.version(json.version);
            }
            if (json.id != null) {
                builder.id(json.id);
            }
            // The cast holds because build() always returns an ImmutableWeatherMessage. Missing
            // required JSON properties surface here as IllegalStateException.
            return (ImmutableWeatherMessage) builder.build();
        }

        // check() is inherited from WeatherMessage; every construction path runs it so invalid
        // combinations are rejected before an instance escapes.
        private static ImmutableWeatherMessage validate(ImmutableWeatherMessage instance) {
            instance.check();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link WeatherMessage} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable WeatherMessage instance
         */
        public static WeatherMessage copyOf(WeatherMessage instance) {
            // An immutable instance is returned as-is, so copyOf does not copy it and does not
            // rerun validation.
            if (instance instanceof ImmutableWeatherMessage) {
                return (ImmutableWeatherMessage) instance;
            }
            return new WeatherMessageBuilder()
                .from(instance)
                .build();
        }

        // Deserialized instances bypass the constructors, so validation is rerun here; initShim is
        // null after deserialization, so accessors use the serialized fields.
        private Object readResolve() throws ObjectStreamException {
        return validate(this);
        }

        // The shim compares against the literal -1 rather than this constant; both must stay
        // equal.
        private static final int STAGE_INITIALIZING = -1;
        private static final int STAGE_UNINITIALIZED = 0;
        private static final int STAGE_INITIALIZED = 1;
        private static final long serialVersionUID = 1L;
    }
}
