package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory for creating JSON dto instances used with data source service.
 *
 */
public final class SourceJsonFactory extends AbstractJsonFactory implements SourceFactory {

    /**
     * Holder idiom: the instance is created lazily on first getInstance() call, and class
     * initialization makes that thread-safe.
     */
    private static final class Holder {

        /**
         * Singleton instance of this factory.
         */
        public static final SourceJsonFactory INSTANCE = new SourceJsonFactory();
    }

    /**
     * Returns the singleton factory instance of JSON DTOs.
     *
     * @return the singleton factory instance
     */
    public static SourceJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Writes a Source collection object as JSON.
     *
     * @param sources a source collection to write
     * @param stream a stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void writeSourceCollection(SourceCollection sources, OutputStream stream) throws IOException {
        write(sources, stream);
    }

    /**
     * Reads Source collection object from JSON.
     *
     * @param stream a stream to read the collection from
     * @return a read Source collection
     * @throws IOException if an I/O error occurs
     */
    @Override
    public SourceCollection readSourceCollection(InputStream stream) throws IOException {
        // Reads via the SourceCollection class itself; the cast relies on read returning that
        // type.
        return read(SourceCollection.class, stream);
    }


    /**
     * Writes a Source object as JSON.
     *
     * @param source a source to write
     * @param stream a stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void writeSource(Source source, OutputStream stream) throws IOException {
        write(source, stream);
    }

    /**
     * Reads a Source object from JSON.
     *
     * @param stream a stream to read the source from
     * @return a read source
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Source readSource(InputStream stream) throws IOException {
        // Reads into the concrete SourceImpl, which needs the no-arg constructor.
        return (Source) read(SourceImpl.class, stream);
    }

    /**
     * Maps the interfaces to their implementations so that JSON naming an interface type can be
     * deserialized. The base configuration is applied first.
     */
    @Override
    protected void configure(ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        this.registerSubType(DataType.class, DataTypeImpl.class);
        this.registerSubType(Source.class, SourceImpl.class);
        this.registerSubType(SourceMetadata.class, SourceMetadataImpl.class);
    }

    /**
     * Private so that the holder instance is the only one.
     */
    private SourceJsonFactory() {

    }

}
