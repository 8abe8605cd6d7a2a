/*
 * Provides the JSON AlertLogEntryFactory as a lazily created singleton. Writing delegates to the
 * inherited write. Reading asks for the ImmutableAlertLogEntry class, because the interface cannot
 * be instantiated. A private constructor and holder class keep it to one instance.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class AlertLogEntryJsonFactory extends AbstractJsonFactory implements AlertLogEntryFactory {

    private static final class Holder {
        public static final AlertLogEntryJsonFactory INSTANCE = new AlertLogEntryJsonFactory();
    }

    private AlertLogEntryJsonFactory() {
        super();
    }

    public static AlertLogEntryJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void writeAlertLogEntry(final AlertLogEntry alertLogEntry, final OutputStream stream) throws IOException {
        write(alertLogEntry, stream);
    }

    @Override
    public AlertLogEntry readAlertLogEntry(final InputStream stream) throws IOException {
        return read(AlertLogEntryBuilder.ImmutableAlertLogEntry.class, stream);
    }

    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        // Without this mapping the mapper would have no concrete class for fields typed as
        // AlertLogEntry.
        registerSubType(AlertLogEntry.class, AlertLogEntryBuilder.ImmutableAlertLogEntry.class);
    }
}
