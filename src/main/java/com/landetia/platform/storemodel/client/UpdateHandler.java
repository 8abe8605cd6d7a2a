package com.landetia.platform.storemodel.client;

/**
 * This handler is used to describe updating model content directly via DOM manipulation
 * when (re-)entering the view.
 *
 */
public interface UpdateHandler {

    /**
     * Implement this method to do DOM manipulation
     */
    public void update();
}
