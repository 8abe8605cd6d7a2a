/*
 * Serializes and deserializes a single alert log entry over byte streams, throwing IOException on
 * failure.
 */
package com.landetia.platform.alert.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface AlertLogEntryFactory {
    void writeAlertLogEntry(final AlertLogEntry alertLogEntry, final OutputStream stream) throws IOException;

    AlertLogEntry readAlertLogEntry(final InputStream stream) throws IOException;
}
