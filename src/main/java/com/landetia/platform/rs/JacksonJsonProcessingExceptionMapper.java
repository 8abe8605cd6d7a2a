package com.landetia.platform.rs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Maps JsonProcessingExceptions thrown by Jackson to HTTP response based on status and error message
 */
@Provider
public class JacksonJsonProcessingExceptionMapper implements ExceptionMapper<JsonProcessingException> {

    private static final Logger logger = LoggerFactory.getLogger(JacksonJsonProcessingExceptionMapper.class);

    /**
     * Maps the given exception to an HTTP response.
     * @param exception Exception const
     * @return HTTP Response const
     */
    @Override
    public Response toResponse(JsonProcessingException exception) {
        // Status and message come from the shared mapping in Responses, so a parse error and a
        // mapping error get different messages there.
        logger.debug("Exception captured during JSON serialization", exception);
        // A JsonProcessingException subtype not listed in Responses falls back to 500 with the
        // generic internal error message.
        return Responses.createResponseBuilderFromStatusAndMessage(exception).build();
    }

}
