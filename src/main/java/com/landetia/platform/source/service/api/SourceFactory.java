/*
 * Reads and writes whole SourceCollection values and single Source values over byte streams,
 * leaving the encoding to implementations and reporting failures as IOException.
 */
package com.landetia.platform.source.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SourceFactory {
    void writeSourceCollection(SourceCollection sourceCollection,
            OutputStream outputStream) throws IOException;

    SourceCollection readSourceCollection(InputStream inputStream)
            throws IOException;

    void writeSource(Source source, OutputStream outputStream)
            throws IOException;

    Source readSource(InputStream inputStream) throws IOException;
}
