/*
 * Shorthand factories pairing a content type with PLAIN or BASE64 encoding; a null content type
 * throws NullPointerException inside the builder.
 */
package com.landetia.platform.weathermessage.api;

public class MessageTypes {

    public static MessageType textual(String contentType) {
        return new MessageTypeBuilder().contentType(contentType).encoding(Encoding.PLAIN).build();
    }

    public static MessageType binary(String contentType) {
        return new MessageTypeBuilder().contentType(contentType).encoding(Encoding.BASE64).build();
    }
}
