package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.validation.constraints.NotEmpty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Attributes describing the content type for a weather message.
 */
@JsonDeserialize(as = MessageTypeBuilder.ImmutableMessageType.class)
@JsonSerialize(as = MessageTypeBuilder.ImmutableMessageType.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface MessageType {

    /**
     * Gets the type of content -- specifies how it should be interpreted.
     * This value should be in the IANA media type format. It must contain a
     * slash (&quot;/&quot;) and must not contain a semicolon or a charset parameter.
     *
     * @return the MIME-style content type for the message content
     * @see com.landetia.platform.weathermessage.api.ContentType
     */
    @NotNull
    @NotEmpty
    @Size(max = WeatherMessage.CONTENT_TYPE_MAX_LENGTH)
    String getContentType();

    /**
     * Gets the kind of encoding used for the {@link WeatherMessage#getContent() weather message content}.
     *
     * @return The kind of encoding used in the weather message content
     */
    @NotNull
    @Value.Default
    default Encoding getEncoding() {
        // Content is treated as UTF-8 text unless an encoding is given, so binary content must set
        // BASE64 explicitly.
        return Encoding.PLAIN;
    }
}
