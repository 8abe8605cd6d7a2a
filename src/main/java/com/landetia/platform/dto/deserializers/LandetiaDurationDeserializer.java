package com.landetia.platform.dto.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.DurationDeserializer;

import java.io.IOException;
import java.time.Duration;

/**
 * Reusing the standard Jackson Duration deserialized but adding
 * D (day) duration specifier handling.
 *
 */
public class LandetiaDurationDeserializer extends JsonDeserializer<Duration> {

    /** serial id */
    private static final long serialVersionUID = 1L;

    /** single shared instance of the deserializer */
    public static final LandetiaDurationDeserializer INSTANCE = new LandetiaDurationDeserializer();

    /**
     * {@inheritDoc}
     */
    @Override
    public Duration deserialize(JsonParser jParser, DeserializationContext deserializationContext) throws IOException {
        // if we have PT-component and "unexpected" D-component there will be a problem -> needs conversion
        if (jParser.getCurrentTokenId() == JsonTokenId.ID_STRING && jParser.getText().startsWith("PT") && jParser.getText().contains("D")) {
            // Only strings of the form "PT<days>D..." reach here; a "P1DT2H" value starts with
            // "P1" and goes to the standard deserializer, which already accepts days.
            return parseJxDurationToJavaTimeDuration(jParser, deserializationContext);
        } else {
            // Everything else, including non-string tokens, is handled exactly as Jackson's own
            // Duration deserializer would.
            return DurationDeserializer.INSTANCE.deserialize(jParser, deserializationContext);
        }
    }

    /**
     * Converts given --PT--D-H-M format string to a Duration object.
     * @param jParser parser having the token available
     * @param deserializationContext deserialization context needed to handle parse failures
     * @return correct representation of given duration string in a Duration object
     * @throws IOException if parsing of the duration from JSON fails.
     * @throws NumberFormatException if number contents in the JSON strings are wrong
     * @throws DateTimeParseException if java.time.date cannot handle the given string in parsing even after conversion
     */
    private Duration parseJxDurationToJavaTimeDuration(JsonParser jParser, DeserializationContext deserializationContext)
            throws IOException {
        // Example: "PT1D2H30M" becomes "PT26H30M" (1 * 24 + 2 hours), which Duration.parse
        // accepts.
        String text = jParser.getText();
        StringBuilder newText = new StringBuilder();
        // days are between the "PT" prefix and the D-char
        Integer days = Integer.parseInt(text.substring(2, text.indexOf('D')));
        // if there was at least one component
        String hours = "0";
        // With no H component the text after D is kept as is, so "PT2D30M" becomes "PT48H30M".
        String restOfTheLine = text.substring(text.indexOf('D') + 1); // +1 to move past D-char
        // otherwise hours and the rest of the line are defaults/substrings
        if (text.contains("H")) {
            // An H that sits before the D would make this substring throw
            // StringIndexOutOfBoundsException.
            hours = text.substring(text.indexOf('D') + 1, text.indexOf('H'));
            restOfTheLine = text.substring(text.indexOf('H') + 1); // -- H -> index + 1 -> PTxHAAM:SS -> start of minutes
        }
        // build a string that java.time.duration will deal with:
        // PT[hh (int)]H[mm:ss (string-part)]
        newText.append("PT").append(days * 24 + Integer.parseInt(hours)).append("H").append(restOfTheLine);
        // A malformed remainder raises DateTimeParseException rather than a Jackson mapping error.
        return Duration.parse(newText.toString());
    }
}
