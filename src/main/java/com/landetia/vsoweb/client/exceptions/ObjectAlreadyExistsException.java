package com.landetia.vsoweb.client.exceptions;

/**
 * Something cannot be created because one of the same name exists already.
 */
public class ObjectAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    private String name;

    public ObjectAlreadyExistsException() {
        super();
    }

    /**
     * @param name name of the object that exists already
     */
    public ObjectAlreadyExistsException(String message, String name) {
        // The message names the object, e.g. "Layer exists" and "roads" give "Layer exists:
        // roads".
        super(message + ": " + name);
        this.name = name;
    }

    public String getName() {
        // Null when the no-argument constructor was used.
        return name;
    }
}
