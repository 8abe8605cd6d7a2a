/*
 * Turns a failed Retrofit response into an SDK exception. toException reads the error body as a
 * ServiceError when it is JSON with a positive declared length. Otherwise it builds a ServiceError
 * from a default message chosen by status code. Both paths end in createException, which picks the
 * exception type from the status code and appends the request method and URL to the message. A
 * body that fails to parse falls back to the default message, other I/O failures are returned
 * unchanged, and anything else is wrapped in a RuntimeException.
 */
package com.landetia.platform.sdk.internal.retrofit;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.sdk.exception.AuthenticationException;
import com.landetia.platform.sdk.exception.AuthorizationException;
import com.landetia.platform.sdk.exception.DataAccessException;
import com.landetia.platform.sdk.exception.InternalServerErrorException;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.exception.ValidationFailedException;
import com.landetia.platform.sdk.internal.ObjectMappers;
import com.landetia.platform.sdk.internal.ServiceError;
import com.landetia.platform.sdk.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Response handling related utilities for the Retrofit code.
 */
public final class Responses {

    private static final Logger logger = LoggerFactory.getLogger(Responses.class);

    /**
     * Used for status codes missing from DEFAULT_ERROR_MESSAGES and as the message when an
     * unexpected failure is wrapped in a RuntimeException.
     */
    private static final String ERROR_MSG_DEFAULT = "Unknown error performing the request";

    private static final String ERROR_MSG_BAD_REQUEST =
            "Invalid arguments supplied with the request";

    private static final String ERROR_MSG_CONFLICT =
            "The state of the remote service does not permit the operation";

    private static final String ERROR_MSG_TEMPORARILY_UNAVAILABLE =
            "The remote service is temporarily unavailable";

    private static final String ERROR_MSG_FORBIDDEN =
            "The client has no permission to access the given resource";

    private static final String ERROR_MSG_UNAUTHORIZED =
            "The remote service requires authentication";

    private static final String ERROR_MSG_INTERNAL_ERROR = "Internal server error";

    /**
     * Ends with a colon and space because getDefaultErrorMessage appends the request URL directly.
     */
    private static final String ERROR_MSG_RESOURCE_NOT_FOUND =
            "Resource not found when requesting URL: ";

    /**
     * Keyed by HTTP status code, and 502, 503 and 504 share one message. Collectors.toMap throws
     * on a duplicate key, so each code may appear only once. 404 is left out because
     * getDefaultErrorMessage builds that message itself.
     */
    private static final Map<Integer, String> DEFAULT_ERROR_MESSAGES =
            Stream.of(new Pair<>(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_MSG_BAD_REQUEST),
                    new Pair<>(HttpURLConnection.HTTP_CONFLICT, ERROR_MSG_CONFLICT),
                    new Pair<>(HttpURLConnection.HTTP_UNAVAILABLE, ERROR_MSG_TEMPORARILY_UNAVAILABLE),
                    new Pair<>(HttpURLConnection.HTTP_FORBIDDEN, ERROR_MSG_FORBIDDEN),
                    new Pair<>(HttpURLConnection.HTTP_UNAUTHORIZED, ERROR_MSG_UNAUTHORIZED),
                    new Pair<>(HttpURLConnection.HTTP_INTERNAL_ERROR, ERROR_MSG_INTERNAL_ERROR),
                    new Pair<>(HttpURLConnection.HTTP_BAD_GATEWAY, ERROR_MSG_TEMPORARILY_UNAVAILABLE),
                    new Pair<>(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, ERROR_MSG_TEMPORARILY_UNAVAILABLE))
                            .collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));

    /**
     * Turn the HTTP error response into an appropriate {@link Exception} for use with the SDK.
     *
     * @param response A full {@link Response} instance, it should be non-{@code null}
     * @return An {@link Exception}, never {@code null}
     */
    public static Exception toException(final Response<?> response) {
        // Try-with-resources closes the error body on every path, including the catch returns.
        try (final ResponseBody body = response.errorBody()) {
            final Exception ex;
            if (isSupportedErrorBody(body)) {
                final ServiceError error = readServiceError(body);
                ex = createException(response, error);
            } else {
                ex = createExceptionWithDefaultServiceErrorMessage(response);
            }
            return ex;
        } catch (final JsonProcessingException e) {
            // Must stay above the IOException clause because JsonProcessingException extends
            // IOException. A malformed JSON body therefore gets the status-based default message
            // instead of being returned as a raw parse error.
            return createExceptionWithDefaultServiceErrorMessage(response);
        } catch (final IOException e) {
            return e;
        } catch (final Exception ex) {
            return new RuntimeException(ERROR_MSG_DEFAULT, ex);
        }
    }

    /**
     * Converts the HTTP exception into an appropriate SDK {@link Exception}.
     *
     * @param exception A non-{@code null} {@link HttpException}
     * @return the exception
     */
    public static Exception mapException(final HttpException exception) {
        // Reuses the Response carried inside Retrofit's HttpException, so both entry points map
        // errors the same way.
        return toException(exception.response());
    }

    /**
     * Example: a content type of "application/json; charset=utf-8" is cut at ';' to
     * "application/json", which matches. An unknown length (-1), a zero length or any other type
     * returns false, and the caller then uses the default message.
     */
    private static boolean isSupportedErrorBody(final ResponseBody responseBody) {
        boolean ret = false;
        final MediaType contentType = responseBody.contentType();
        final long contentLength = responseBody.contentLength();

        if (contentType != null && contentLength > 0) {
            String type = contentType.toString();
            final int charsetSeparatorIndex = type.indexOf(';');
            if (charsetSeparatorIndex >= 0) {
                type = type.substring(0, charsetSeparatorIndex);
            }

            if ("application/json".equals(type)) {
                ret = true;
            }
        }

        return ret;
    }

    private static ServiceError readServiceError(final ResponseBody responseBody)
            throws IOException {
        final ObjectMapper objectMapper = ObjectMappers.createDefaultObjectMapper();
        // A new ObjectMapper is built on each call. The body is read through charStream, which
        // decodes it using the body's charset.
        return objectMapper.readerFor(ServiceError.class).readValue(responseBody.charStream());
    }

    /**
     * Get default error message for a non-OK HTTP response, for the cases where the error
     * response does not contain a message.<br>
     * <br>
     * Note that the default message might contain the full request URL including search and query
     * parameters in case of {@code HTTP 404}!
     *
     * @param response A full {@link Response}
     *
     * @return the default error message
     */
    private static String getDefaultErrorMessage(final Response<?> response) {
        final String ret;
        // Example: a 404 gives "Resource not found when requesting URL: " plus the full URL. A 418
        // is not in the map and gets ERROR_MSG_DEFAULT.
        if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            ret = ERROR_MSG_RESOURCE_NOT_FOUND + response.raw().request().url().toString();
        } else {
            ret = DEFAULT_ERROR_MESSAGES.getOrDefault(response.code(), ERROR_MSG_DEFAULT);
        }
        return ret;
    }

    private static Exception createException(final Response<?> response,
            final ServiceError serviceError) {
        final Request request = response.raw().request();

        final String errorMessage = serviceError.getMessage() + " for " + request.method()
                + " request to " + request.url().url().toString();
        final int statusCode = response.code();
        final Exception returnedException;

        switch (statusCode) {
            case 400:
                // A 400 with no field errors becomes an IllegalArgumentException. Otherwise
                // ValidationFailedException receives the whole ServiceError, and errorMessage is
                // not used.
                if (serviceError.getErrors().isEmpty()) {
                    returnedException = new IllegalArgumentException(errorMessage);
                } else {
                    returnedException = new ValidationFailedException(serviceError);
                }
                break;
            case 401:
                returnedException = new AuthenticationException(errorMessage);
                break;
            case 403:
                returnedException = new AuthorizationException(errorMessage);
                break;
            case 404:
                returnedException = new ResourceNotFoundException(errorMessage);
                break;
            case 409:
                returnedException = new IllegalStateException(errorMessage);
                break;
            case 500:
                returnedException = new InternalServerErrorException(errorMessage);
                break;
            case 503:
                returnedException = new DataAccessException(errorMessage);
                break;
            // These map to the SDK's own HttpException, which keeps the status code. It is fully
            // qualified because the imported HttpException here is Retrofit's.
            case 502:
            case 504:
                returnedException =
                        new com.landetia.platform.sdk.exception.HttpException(errorMessage, statusCode);
                break;
            default:
                // Any unlisted code, for example 418, gives "The service returned HTTP 418 with
                // error message: " followed by the composed message.
                returnedException = new RuntimeException(
                        "The service returned HTTP " + statusCode + " with error message: " + errorMessage);
        }

        logger.debug("Created {} with message '{}'. HTTP status code was {}",
                returnedException.getClass().getSimpleName(), errorMessage, statusCode);

        return returnedException;
    }

    private static Exception createExceptionWithDefaultServiceErrorMessage(
            final Response<?> response) {
        final String message = getDefaultErrorMessage(response);
        // Carries the default message and the response's status code, with null for the two
        // remaining fields.
        final ServiceError serviceError = new ServiceError(message, response.code(), null, null);
        return createException(response, serviceError);
    }

    private Responses() {
    }
}
