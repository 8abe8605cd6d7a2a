package com.landetia.platform.data.jpa;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;

public final class JpaRepositoryTools {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    /**
     * Utility method to read in a Java serialised object from an input stream.
     *
     * @param inputStream   the input stream containing a java object
     * @param <T>           the object type
     * @return              the de-serialised object
     * @throws IOException  thrown if an I/O error occurs
     */
    public static <T> T readJavaObject(InputStream inputStream) throws IOException {
        // The input stream is not closed here; the caller owns it.
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        ObjectInput input = new ObjectInputStream(bufferedStream);
        try {
            @SuppressWarnings("unchecked")
            T retVal = (T) input.readObject();
            return retVal;
        } catch (ClassNotFoundException ex) {
            String s = "Could not de-serialize due to ClassNotFound";
            logger.error(s, ex);
            // A missing class is reported as IllegalArgumentException, not IOException, so callers
            // handling only IOException will not catch it.
            throw new IllegalArgumentException(s, ex);
        }
    }

    /**
     * Utility method to write out a Java serialised object to an output stream.
     *
     * @param businessObject            the business object to be serialised
     * @param outputStream              the output stream into which the object is written
     * @param <T>                       the object type
     * @throws java.io.IOException      thrown if an error occurs saving to the output stream
     */
    public static <T> void writeJavaObject(T businessObject, OutputStream outputStream) throws IOException {
        // The object is serialised fully into memory first, so a failure part way through writes
        // nothing to outputStream; the caller's stream is left open.
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(byteArrayStream)) {
            oos.writeObject(businessObject);
        }
        outputStream.write(byteArrayStream.toByteArray());
    }

    private JpaRepositoryTools() {}
}
