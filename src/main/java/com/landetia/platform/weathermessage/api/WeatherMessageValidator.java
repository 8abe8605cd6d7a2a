/*
 * Validates a weather message in three stages that all report into one response: the inherited DTO
 * checks, a content-type check on the message type, and a size check on the optional custom data
 * once serialised to JSON. The JSON mapper is taken from the weather message JSON factory, so the
 * size is measured with that factory's mapper configuration.
 */
package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

public final class WeatherMessageValidator extends AbstractDefaultDtoValidator<WeatherMessage>
{
    private static final ObjectMapper OBJECT_MAPPER = WeatherMessageJsonFactory.getInstance().getJsonMapper();

    private static final class Holder
    {
        private static final WeatherMessageValidator INSTANCE = new WeatherMessageValidator();
    }

    public static WeatherMessageValidator getInstance()
    {
        return Holder.INSTANCE;
    }

    private WeatherMessageValidator()
    {
        // sealed
    }

    @Override
    public ValidationResponse validate(final WeatherMessage weatherMessage)
    {
        final ValidationResponse response = super.validate(weatherMessage);

        // Content-type errors are gathered in a separate response and copied across with their
        // field code and message, so the caller gets one merged result.
        final ValidationResponse contentResponse = ContentType.validateContentType(
            weatherMessage.getMessageType().getContentType());
        contentResponse.forEach(error ->
            response.addError(error, contentResponse.getFieldCode(error), contentResponse.getFieldMessage(error)));

        weatherMessage.getCustomData().ifPresent(customData ->
        {
            try
            {
                final ObjectWriter writer = OBJECT_MAPPER.writer();
                final String json = writer.writeValueAsString(customData);
                // The limit is compared with the string's char count, not its encoded byte length.
                if (json.length() > WeatherMessage.CUSTOM_DATA_JSON_MAX_LENGTH)
                {
                    response.addError(
                        "customData",
                        ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                        "Serialised JSON exceeds 2048");
                }
            }
            catch (final JsonProcessingException ex)
            {
                // A serialisation failure is recorded as a validation error instead of being
                // thrown, so validate still returns a response.
                response.addError(
                    "customData",
                    ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                    "Unable to serialise to JSON " + ex);
            }
        });

        return response;
    }
}
