/*
 * Serializes and deserializes single alerts and alert collections over byte streams; any IO
 * failure surfaces as IOException.
 */
package com.landetia.platform.alert.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory for serializing and deserializing {@link Alert}.
 *
 */
public interface AlertFactory {
    void writeAlertCollection(final AlertCollection collection, final OutputStream stream) throws IOException;

    AlertCollection readAlertCollection(final InputStream stream) throws IOException;

    void writeAlert(final Alert alert, final OutputStream stream) throws IOException;

    Alert readAlert(final InputStream stream) throws IOException;
}
