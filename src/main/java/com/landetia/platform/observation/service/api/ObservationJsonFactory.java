package com.landetia.platform.observation.service.api;

import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton JSON factory for observations and the types they contain.
 */
public final class ObservationJsonFactory extends AbstractJsonFactory implements ObservationFactory {

    /**
     * Holder idiom: the instance is created on first getInstance call.
     */
    private static final class Holder {

        /**
         * The JVM initialises Holder once, on first use, so concurrent first calls still share one
         * instance.
         */
        public static final ObservationJsonFactory INSTANCE = new ObservationJsonFactory();

    }

    public static ObservationJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void writeObservation(final Observation observation, final OutputStream stream) throws IOException {
        write(observation, stream);
    }

    @Override
    public Observation readObservation(final InputStream stream) throws IOException {
        // Reading through the Observation interface works because its @JsonDeserialize names the
        // generated builder.
        return read(Observation.class, stream);
    }

    /**
     * Private so the holder instance stays the only one.
     */
    private ObservationJsonFactory() {
    }

}
