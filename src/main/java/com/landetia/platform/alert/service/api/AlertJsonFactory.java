/*
 * Provides the JSON AlertFactory as a lazily created singleton built on AbstractJsonFactory. Each
 * write method passes its value straight to the inherited write. Each read method names the
 * generated immutable class, because the interfaces alone cannot be instantiated. configure adds
 * interface-to-implementation mappings to the mapper that the base class sets up.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class AlertJsonFactory extends AbstractJsonFactory implements AlertFactory {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation then yields a single instance.
     */
    private static final class Holder {
        public static final AlertJsonFactory INSTANCE = new AlertJsonFactory();
    }

    private AlertJsonFactory() {
        super();
    }

    public static AlertJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void writeAlertCollection(final AlertCollection collection, final OutputStream stream) throws IOException {
        write(collection, stream);
    }

    @Override
    public AlertCollection readAlertCollection(final InputStream stream) throws IOException {
        return read(AlertCollectionBuilder.ImmutableAlertCollection.class, stream);
    }

    @Override
    public void writeAlert(final Alert alert, final OutputStream stream) throws IOException {
        write(alert, stream);
    }

    @Override
    public Alert readAlert(final InputStream stream) throws IOException {
        return read(AlertBuilder.ImmutableAlert.class, stream);
    }

    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        // Pairs the log entry type with its implementation as well, since an alert's log is typed
        // by the AlertLogEntry interface.
        registerSubType(Alert.class, AlertBuilder.ImmutableAlert.class);
        registerSubType(AlertCollection.class, AlertCollectionBuilder.ImmutableAlertCollection.class);
        registerSubType(AlertLogEntry.class, AlertLogEntryBuilder.ImmutableAlertLogEntry.class);
    }
}
