package com.landetia.platform.weathermessage.api;

/**
 * Indicates the different kinds of encodings available for {@link WeatherMessage#getContent() message content}.
 */
public enum Encoding {
    /**
     * Indicates that the content is plain text -- its raw value should be encoded and
     * decoded as a UTF-8 string.
     */
    PLAIN,
    /**
     * Indicates that the content is binary data -- its value should be base-64 encoded
     * and decoded when transmitting across the wire.
     */
    BASE64
}
