package com.landetia.wx.common.shared.exceptions;

/**
 * Something cannot be deleted, e.g. because it is still in use; the message tells why.
 */
public class CannotDeleteException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Not final, so GWT RPC can set it when it recreates the exception. It is null after the
     * no-argument constructor.
     */
    private String objectId;

    public CannotDeleteException() {
        super();
    }

    /**
     * @param objectId id of the object that was not deleted
     */
    public CannotDeleteException(String message, String objectId) {
        super(message);
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
