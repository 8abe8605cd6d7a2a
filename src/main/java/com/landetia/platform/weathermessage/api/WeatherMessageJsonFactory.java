/*
 * Implements the weather message contract as JSON by passing every read and write to the inherited
 * base factory. The interface type is mapped to its immutable builder implementation so reads can
 * build it. One lazily created instance is exposed, and the validator reuses its mapper.
 */
package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class WeatherMessageJsonFactory extends AbstractJsonFactory implements WeatherMessageFactory
{
    /**
     * Holder idiom: the nested class is initialised only on the first getInstance call, and JVM
     * class initialisation creates exactly one instance even under concurrent first calls.
     */
    private static final class Holder
    {
        public static final WeatherMessageJsonFactory INSTANCE = new WeatherMessageJsonFactory();
    }

    public static WeatherMessageJsonFactory getInstance()
    {
        return Holder.INSTANCE;
    }

    @Override
    public void writeWeatherMessage(final WeatherMessage weatherMessage, final OutputStream output) throws IOException
    {
        write(weatherMessage, output);
    }

    @Override
    public WeatherMessage readWeatherMessage(final InputStream input) throws IOException
    {
        return read(WeatherMessage.class, input);
    }

    @Override
    public void writeWeatherMessageCollection(
        final WeatherMessageCollection weatherMessageCollection,
        final OutputStream output) throws IOException
    {
        write(weatherMessageCollection, output);
    }

    @Override
    public WeatherMessageCollection readWeatherMessageCollection(final InputStream input) throws IOException
    {
        return read(WeatherMessageCollection.class, input);
    }

    @Override
    public String toString(final WeatherMessage weatherMessage) throws IOException
    {
        // Serialises through the same path as stream writes into an in-memory buffer, then decodes
        // the buffered bytes as UTF-8 for the returned string.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.writeWeatherMessage(weatherMessage, output);
        return output.toString(StandardCharsets.UTF_8.toString());
    }

    @Override
    protected void configure(final ObjectMapper jsonMapper)
    {
        // Inherited configuration runs first, so the subtype mapping below is added on top of
        // those settings.
        super.configure(jsonMapper);

        // Map the interface to its immutable implementation for deserialisation

        registerSubType(WeatherMessage.class, WeatherMessageBuilder.ImmutableWeatherMessage.class);
    }

    private WeatherMessageJsonFactory()
    {
        // sealed
    }

}
