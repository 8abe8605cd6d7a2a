/*
 * Declares the contract for writing single weather messages and collections of them to byte
 * streams, reading them back, and rendering one message as a string, with every method allowed to
 * throw IOException.
 */
package com.landetia.platform.weathermessage.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface WeatherMessageFactory
{
    void writeWeatherMessage(final WeatherMessage weatherMessage, final OutputStream output) throws IOException;

    WeatherMessage readWeatherMessage(final InputStream input) throws IOException;

    void writeWeatherMessageCollection(
        final WeatherMessageCollection weatherMessageCollection,
        final OutputStream output) throws IOException;

    WeatherMessageCollection readWeatherMessageCollection(final InputStream input) throws IOException;

    String toString(final WeatherMessage weatherMessage) throws IOException;
}
