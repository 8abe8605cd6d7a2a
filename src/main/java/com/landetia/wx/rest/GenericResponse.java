/*
 * Carries a service result as a status, an optional entity and a list of messages; the static
 * factories build the common OK, not-found and unauthorized cases. The message list is created
 * with the object and the constructors add only non-null input, so getMessages never yields null.
 */
package com.landetia.wx.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a service call: a status, the entity on success and the messages explaining a failure.
 * Travels over GWT-RPC, so it stays plain Java.
 *
 * @param <T> type of the entity
 */
public class GenericResponse<T> implements Serializable {

    private static final long serialVersionUID = -6384183461927707414L;

    private ResponseStatus responseStatus;

    private T entity;

    /**
     * getMessages returns this list itself, so adding to it changes the response.
     */
    private ArrayList<String> messages = new ArrayList<String>();

    /**
     * For serialization.
     */
    public GenericResponse() {
        this(ResponseStatus.OK);
    }

    /**
     * A successful response holding the entity.
     */
    public GenericResponse(T entity) {
        // Sets the status directly instead of delegating; the field initializer still runs, so the
        // message list starts empty.
        this.responseStatus = ResponseStatus.OK;
        this.entity = entity;
    }

    public GenericResponse(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public GenericResponse(ResponseStatus responseStatus, String message) {
        this(responseStatus);
        if (message != null) {
            messages.add(message);
        }
    }

    public GenericResponse(ResponseStatus responseStatus, List<String> messages) {
        this(responseStatus);
        // The elements are copied into this response's own list, so later changes to the passed
        // list do not reach it; a null list leaves it empty.
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    public static <T> GenericResponse<T> ok() {
        return new GenericResponse<T>(ResponseStatus.OK);
    }

    /**
     * ok(null) still gives an OK response, with a null entity; isOk looks at the status only.
     */
    public static <T> GenericResponse<T> ok(T entity) {
        return new GenericResponse<T>(entity);
    }

    public static <T> GenericResponse<T> notFound() {
        return new GenericResponse<T>(ResponseStatus.NOT_FOUND);
    }

    public static <T> GenericResponse<T> notFound(String message) {
        return new GenericResponse<T>(ResponseStatus.NOT_FOUND, message);
    }

    public static <T> GenericResponse<T> unauthorized() {
        return new GenericResponse<T>(ResponseStatus.UNAUTHORIZED);
    }

    public boolean isOk() {
        return responseStatus == ResponseStatus.OK;
    }

    public boolean isNotFound() {
        return responseStatus == ResponseStatus.NOT_FOUND;
    }

    public boolean isUnauthorized() {
        return responseStatus == ResponseStatus.UNAUTHORIZED;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public T getEntity() {
        return entity;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "GenericResponse{responseStatus=" + responseStatus + ", entity=" + entity + ", messages=" + messages + '}';
    }
}
