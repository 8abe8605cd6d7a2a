package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Iterables;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.resource.Identified;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.time.Instant;
import java.util.Base64;
import java.util.Optional;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A message containing weather-related content. The content must have an encoding -- either plain text or binary
 * data. By default, it is plain text and is interpreted as the UTF-8 encoding of the string value.
 */
@JsonDeserialize(as = WeatherMessageBuilder.ImmutableWeatherMessage.class)
@JsonSerialize(as = WeatherMessageBuilder.ImmutableWeatherMessage.class)
@JsonIgnoreProperties(value = { "isBinary", "isTextual", "binaryContent" }, ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface WeatherMessage extends Identified {

    // One shared validator, built when the interface is first initialized and reused by every
    // instance.
    Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    // The limit counts characters of the stored string, so for BASE64 content it applies to the
    // encoded text, not to the decoded bytes.
    int CONTENT_MAX_LENGTH = 256 * 1024;

    int CUSTOM_DATA_JSON_MAX_LENGTH = 2048;

    int ORIGINATOR_MAX_LENGTH = 256;

    int CONTENT_TYPE_MAX_LENGTH = 255;

    /**
     * Gets the organization/asset or other well-known identifier from which the message originated.
     *
     * @return the originator of the weather message
     */
    @NotNull
    @NotEmpty
    @Size(max = ORIGINATOR_MAX_LENGTH)
    String getOriginator();

    /**
     * Gets the type of content contained in this message: its {@literal MIME-style} content type, which should not
     * contain the &quot;charset&quot; parameter, and the encoding of the content.
     *
     * @return the message type describing the message content
     * @see com.landetia.platform.weathermessage.api.ContentType
     */
    @NotNull
    MessageType getMessageType();

    /**
     * Gets the instant this weather message was observed.
     *
     * @return the weather message time
     */
    @NotNull
    Instant getObserved();

    /**
     * Gets the instant this weather message was created.
     *
     * @return the weather message creation time
     */
    Optional<Instant> getCreated();

    /**
     * Gets the message-specific, domain-specific custom data.
     *
     * @return Supplemental message-specific data.
     */
    Optional<CustomData> getCustomData();

    /**
     * Gets the user-supplied sequence number for the weather message.
     *
     * @return the message sequence number
     */
    Optional<@DecimalMin("0") Long> getSequenceNumber();

    /**
     * Gets the content for this weather message.
     *
     * @return the message content
     */
    @NotNull
    @NotEmpty
    @Size(max = CONTENT_MAX_LENGTH)
    String getContent();

    /**
     * Gets the schema version for the weather message. If absent (or not set), the default value is one.
     *
     * @return the version of the WeatherMessage to which this content adheres (used for schema evolution)
     */
    @DecimalMin("1")
    @Value.Default
    default int getVersion() {
        return 1;
    }

    /**
     * Indicates whether this message's {@link #getMessageType() messageType} specifies binary content. This is a
     * utility method, equivalent to checking the messageType's encoding.
     *
     * @return {@code true} if the message's content type specifies that the content is binary
     */
    @Value.Derived
    @Value.Auxiliary
    default boolean isBinary() {
        // isBinary and isTextual read the encoding, not the content. They are derived, so they are
        // excluded from equality and from JSON input.
        return getMessageType().getEncoding() == Encoding.BASE64;
    }

    /**
     * Indicates whether this message's messageType specifies textual content. Textual content uses a UTF8 character
     * encoding. This is a utility method, equivalent to checking the messageType's encoding.
     *
     * @return {@code true} if the message's messageType specifies that the content is textual.
     */
    @Value.Derived
    @Value.Auxiliary
    default boolean isTextual() {
        return getMessageType().getEncoding() == Encoding.PLAIN;
    }

    /**
     * Returns the content decoded from base-64 as a byte array. If the content cannot be decoded as base-64, an
     * {@code Optional} with no value is returned.
     *
     * @return a byte array of binary data decoded from a string
     */
    @Value.Auxiliary
    default Optional<byte[]> getBinaryContent() {
        // Decodes on every call with the basic decoder, which rejects line-separated (MIME-style)
        // base64 as well as any invalid characters.
        byte[] retVal = null;

        try {
            retVal = Base64.getDecoder().decode(getContent());
        } catch (IllegalArgumentException e) {
            // swallow, will return an empty Optional.
        }

        // An empty Optional means the content is not valid base64. Plain-text content that happens
        // to be valid base64 still decodes.
        return Optional.ofNullable(retVal);
    }

    /**
     * Immutables contract for post-construction validation.
     */
    @Value.Check
    default void check() {
        // Runs after every construction and every with-copy, so an invalid message cannot exist. A
        // failure surfaces as IllegalStateException.
        final ValidationResponse response = WeatherMessageValidator.getInstance().validate(this);
        if (!response.isValid()) {
            // Reports only the first invalid field's message, even when several fields fail.
            final String errorField = Iterables.getFirst(response, null);
            if (errorField != null) {
                throw new IllegalStateException(response.getFieldMessage(errorField));
            }
            else {
                // Covers a response that is invalid yet names no field.
                throw new IllegalStateException("Invalid WeatherMessage");
            }
        }
    }
}
