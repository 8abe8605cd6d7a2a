package com.landetia.platform.rs;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.annotation.Priority;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Maps JsonMappingExceptions thrown by Jackson to HTTP response with status code 400 (Bad Request).
 */
@Priority(4000)
@Provider
public class JacksonJsonMappingExceptionMapper implements ExceptionMapper<JsonMappingException> {

    /**
     * Static so that one logger is shared by every instance the JAX-RS runtime creates.
     */
    private static final Logger logger = LoggerFactory.getLogger(JacksonJsonMappingExceptionMapper.class);

    /**
     * Maps the given exception to a Bad Request response.
     * @param exception Exception const
     * @return HTTP Response const
     */
    @Override
    public Response toResponse(JsonMappingException exception) {
        // Logged at debug level only, since a malformed request body is a client error and not a
        // server fault.
        logger.debug("Exception captured during JSON serialization", exception);
        // Only the first line of Jackson's message reaches the client; the full exception stays in
        // the debug log.
        return Responses.createResponseBuilderFromStatusAndMessage(Response.Status.BAD_REQUEST, formatErrorMessage(exception)).build();
    }

    /**
     * This code fixes the following issue caused
     * by the behavior of Jackson JSON parser in case of missing required field:
     * JsonMappingException message is formatted as follows :
     *
     * "Missing required creator property 'fooId' (index 2) at [Source: (ByteArrayInputStream); line: 1, column: 2]"
     *
     * Though it contains the line where the exception occurred, it contains no information that would help
     * developer figure out which JSON entity has missing required field.
     * This code assumes, that actual root cause is specified in the first line of
     * exception message and ignores the rest of message.
     *
     * @param exception Exception const
     * @return String const
     */
    private static String formatErrorMessage(JsonMappingException exception){
        String exceptionMessage = exception.getMessage();
        // Null passes through unchanged, and a message without a newline is returned whole.
        if (exceptionMessage != null && exceptionMessage.contains("\n")){
            // Keeps the text before the first newline, for example "Missing required creator
            // property 'fooId' (index 2)", and drops the source location after it.
            return exceptionMessage.substring(0, exceptionMessage.indexOf('\n'));
        } else {
            return exceptionMessage;
        }
    }
}
