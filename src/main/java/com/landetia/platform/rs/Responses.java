package com.landetia.platform.rs;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.collect.Maps;
import com.landetia.platform.dto.ServiceError;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.exception.ServiceExceptionType;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.resource.ConflictingDataDuplicationException;
import com.landetia.platform.resource.MatchingDataDuplicationException;
import com.landetia.platform.validation.ValidationFailedException;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;

import javax.ws.rs.core.Response;

/**
 * Utility class for creating standard HTTP responses.
 */
public final class Responses {

    private static final Logger logger = LoggerFactory.getLogger(Responses.class);

    /**
     * Error message for JSON parsing error.
     */
    public static final String ERROR_MSG_JSON_PARSING = "The supplied content contains invalid JSON structures";

    /**
     * Error message for JSON mapping error.
     */
    public static final String ERROR_MSG_JSON_MAPPING = "The request content is invalid";

    /**
     * Error message for internal server errors.
     */
    public static final String ERROR_MSG_INTERNAL_ERROR = "Internal server error occurred";

    /**
     * Error message when resource queried by id not found.
     */
    public static final String ERROR_MSG_NOT_FOUND = "The requested resource was not found";

    /**
     * Error message when a data access error occurs.
     */
    public static final String ERROR_MSG_DATA_ACCESS = "Data access error";

    /**
     * Error message when a data duplication error occurs.
     */
    public static final String ERROR_MSG_DATA_DUPLICATION = "Data duplication";

    /**
     *  Error message when the server is busy.
     *  Possible if the server processes several requests simultaneously and has no room for other task
     */
    public static final String ERROR_MSG_TOO_MANY_REQUESTS = "Server is busy, try again later";

    /**
     * Internal method that evaluates the corresponding status type and custom message
     * for some simple exceptional cases, which would have a bit too much code if handled using Strategy patterns
     * @param throwable exception thrown
     * @return Object containing the Status Type and custom message, or null otherwise.
     */
    private static StatusTypeAndMessage getExceptionStatusTypeAndMessageInSimpleCases(Throwable throwable){

        // The map is rebuilt on each call, because some of its entries carry the message of this
        // particular throwable.
        Map<Class<? extends Exception> ,StatusTypeAndMessage> fromExceptionToStatusCode = Maps.newHashMap();

        fromExceptionToStatusCode.put(ValidationFailedException.class, new StatusTypeAndMessage(Response.Status.BAD_REQUEST, throwable.getMessage()));
        fromExceptionToStatusCode.put(IllegalArgumentException.class,  new StatusTypeAndMessage(Response.Status.BAD_REQUEST, throwable.getMessage()));
        fromExceptionToStatusCode.put(IllegalStateException.class,  new StatusTypeAndMessage(Response.Status.CONFLICT, throwable.getMessage()));
        fromExceptionToStatusCode.put(JsonParseException.class,  new StatusTypeAndMessage(Response.Status.BAD_REQUEST, ERROR_MSG_JSON_PARSING));
        fromExceptionToStatusCode.put(JsonMappingException.class,  new StatusTypeAndMessage(Response.Status.BAD_REQUEST, ERROR_MSG_JSON_MAPPING));
        fromExceptionToStatusCode.put(NotFoundException.class, new StatusTypeAndMessage(Response.Status.NOT_FOUND, ERROR_MSG_NOT_FOUND));
        fromExceptionToStatusCode.put(RejectedExecutionException.class, new StatusTypeAndMessage(AdditionalStatus.TOO_MANY_REQUESTS, ERROR_MSG_TOO_MANY_REQUESTS));

            // A subclass takes the entry of its nearest listed superclass (Jackson throws subtypes of
            // JsonParseException, such as JsonEOFException); an unlisted type falls back to 500 in the caller.
            for (Class<?> type = throwable.getClass(); type != null; type = type.getSuperclass()) {
                if (fromExceptionToStatusCode.containsKey(type)) {
                    return fromExceptionToStatusCode.get(type);
                }
            }
            return null;
    }

    /**
     * Method that evaluates the status type and message for an exception thrown during data access
     *
     * @param exception exception thrown during data access
     * @return Object containing the Status Type and custom message for the ResponseBuilder
     */
    private static StatusTypeAndMessage getExceptionStatusTypeAndMessageInDataAccessExceptionCases(DataAccessException exception) {
        String messageFormat = "%s%s%s";
        // An absent exception message leaves no ": " separator. Example: "Data duplication" + ":
        // dup key" + ", existing resource id = 5".
        String exceptionMessage = exception.getMessage() == null ? "" : ": " + exception.getMessage();
        Response.StatusType status;
        String message;
        String additionalMessage;

        // Subclasses are tested before DataDuplicationException, since each of them would also
        // match the more general check.
        if (exception instanceof ConflictingDataDuplicationException) {
            ConflictingDataDuplicationException conflictingDataDuplicationException = (ConflictingDataDuplicationException) exception;
            status = Response.Status.CONFLICT;
            message = ERROR_MSG_DATA_DUPLICATION;
            additionalMessage = String.format(", existing resource id = %s",
                    conflictingDataDuplicationException.getExistingResource().getId());
        } else if (exception instanceof MatchingDataDuplicationException) {
            MatchingDataDuplicationException matchingDataDuplicationException = (MatchingDataDuplicationException) exception;
            // A duplicate that matches the existing resource is answered with 200 instead of an
            // error status, and it still carries the error body.
            status = Response.Status.OK;
            message = ERROR_MSG_DATA_DUPLICATION;
            additionalMessage = String.format(", existing resource id = %s",
                    matchingDataDuplicationException.getExistingResource().getId());
        } else if (exception instanceof DataDuplicationException) {
            status = Response.Status.CONFLICT;
            message = ERROR_MSG_DATA_DUPLICATION;
            additionalMessage = "";
        } else {
            status = Response.Status.INTERNAL_SERVER_ERROR;
            message = ERROR_MSG_DATA_ACCESS;
            additionalMessage = "";
        }

        String fullMessage = String.format(messageFormat , message, exceptionMessage, additionalMessage);
        return new StatusTypeAndMessage(status, fullMessage);

    }

    /**
     * Creates HTTP response builder that contains standard payload derived form given exception.
     * @param throwable exception
     * @return builder
     */
    public static  Response.ResponseBuilder createResponseBuilderFromStatusAndMessage(Throwable throwable){
        logger.trace("Exception occurred and is mapped to HTTP response", throwable);

        String message = throwable.getMessage();
        Response.StatusType statusType;
        ServiceError.ServiceErrorBuilder errorBuilder = new ServiceError.ServiceErrorBuilder();

        // A failure while resolving the code or type, such as an unknown ServiceExceptionType,
        // turns into 500 and hides the original message.
        if (throwable instanceof ServiceException) {
            try {
                ServiceException serviceException = (ServiceException) throwable;
                ServiceExceptionCode code = serviceException.getCode( );
                // The code is set before the type is resolved, so it stays in the body even when
                // the status falls back to 500.
                errorBuilder.code( code );
                statusType = getServiceExceptionType( serviceException );
            } catch (RuntimeException ex) {
                message = ERROR_MSG_INTERNAL_ERROR;
                statusType = Response.Status.INTERNAL_SERVER_ERROR;
            }
        }
        else if (throwable instanceof DataAccessException) {
            StatusTypeAndMessage statusTypeAndMessage = getExceptionStatusTypeAndMessageInDataAccessExceptionCases((DataAccessException) throwable);
            statusType = statusTypeAndMessage.statusType;
            message = statusTypeAndMessage.message;
        }
        else {
            StatusTypeAndMessage statusTypeAndMessage = getExceptionStatusTypeAndMessageInSimpleCases(throwable);

            if(statusTypeAndMessage == null){
                message = ERROR_MSG_INTERNAL_ERROR;
                statusType = Response.Status.INTERNAL_SERVER_ERROR;
            }
            else{
                statusType = statusTypeAndMessage.statusType;
                message = statusTypeAndMessage.message;
            }
        }

        errorBuilder = errorBuilder
                .message(message)
                .status(statusType.getStatusCode());

        //Add additional information  about validation issues for exception type ValidationFailedException
        if (throwable instanceof ValidationFailedException) {
            ValidationFailedException validationFailedException = (ValidationFailedException) throwable;
            errorBuilder.validationResponse(validationFailedException.getValidationResponse());
        }

        return Response.status(statusType).entity(errorBuilder.build());
    }

    /**
     * Creates HTTP response builder that contains standard error message derived from given status.
     * @param status given HTTP response status
     * @param message given error message
     * @return response builder const
     */
    public static Response.ResponseBuilder createResponseBuilderFromStatusAndMessage(Response.Status status, String message) {
        Response.ResponseBuilder builder = Response.status(status);

        ServiceError.ServiceErrorBuilder errorBuilder = new ServiceError.ServiceErrorBuilder()
                .message(message)
                .status(status.getStatusCode());

        builder.entity(errorBuilder.build());
        return builder;
    }

    /**
     * Only ARGUMENT and STATE are mapped. Any other type throws, and the caller catches that and
     * turns it into 500.
     */
    private static Response.Status getServiceExceptionType(ServiceException serviceException) {
        ServiceExceptionCode exceptionCode = serviceException.getCode();
        ServiceExceptionType exceptionType = exceptionCode.getType();
        Response.Status status;

        switch (exceptionType) {
            case ARGUMENT:
                status = Response.Status.BAD_REQUEST;
                break;
            case STATE:
                status = Response.Status.CONFLICT;
                break;
            default:
                String message = "Unrecognized type " + exceptionType.name() + " of exception code.";
                logger.error(message);
                throw new RuntimeException(message);
        }

        return status;
    }

    private Responses(){
    }

    /**
     * Class that encapsulate information about the Response Status and custom message
     */
    static class StatusTypeAndMessage{
        /**
         * An immutable pair of status and message, with value equality, that is passed between the
         * mapping helpers.
         */
        final Response.StatusType statusType;
        final String message;

        public StatusTypeAndMessage(Response.StatusType statusType, String message) {
            this.statusType = statusType;
            this.message = message;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StatusTypeAndMessage that = (StatusTypeAndMessage) o;
            return Objects.equals(statusType, that.statusType) &&
                    Objects.equals(message, that.message);
        }

        @Override
        public int hashCode() {
            return Objects.hash(statusType, message);
        }

        @Override
        public String toString() {
            return "StatusTypeAndMessage{" +
                    "statusType=" + statusType +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

}
