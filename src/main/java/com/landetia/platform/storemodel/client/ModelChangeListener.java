package com.landetia.platform.storemodel.client;

/**
 * Notification of the modifications done to the model.
 */
public interface ModelChangeListener {

    /**
     * Fired when a model modifications are done.
     *
     * @param path
     *         modified model path.
     */
    void onModelChanged(String path);
}
