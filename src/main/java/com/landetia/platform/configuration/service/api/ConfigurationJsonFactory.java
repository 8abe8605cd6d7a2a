/*
 * Reads and writes Configuration objects as JSON through the mapper inherited from
 * AbstractJsonFactory, and configure relaxes that mapper so unknown properties are ignored.
 * Reading into Configuration.class relies on the "type" property to choose the concrete class. The
 * updating read fills an existing object instead. Map conversion uses its own plain ObjectMapper.
 */
package com.landetia.platform.configuration.service.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class ConfigurationJsonFactory
        extends AbstractJsonFactory
        implements ConfigurationFactory
{
    private static final class Holder
    {
        private static ConfigurationJsonFactory INSTANCE =
                new ConfigurationJsonFactory();
    }

    private ConfigurationJsonFactory()
    {
    }

    public static ConfigurationJsonFactory getInstance()
    {
        return Holder.INSTANCE;
    }

    @Override
    public void writeConfiguration(Configuration config, OutputStream stream) throws IOException
    {
        write(config, stream);
    }

    @Override
    public Configuration readConfiguration(InputStream stream) throws IOException
    {
      return read(Configuration.class, stream);
    }

    @Override
    public void readConfiguration(Configuration configuration, InputStream stream) throws IOException
    {
      // readerForUpdating binds into the given object. Properties present in the stream overwrite
      // its fields, and absent ones keep their current values.
      ObjectReader reader = super.getJsonMapper().readerForUpdating(configuration);
      reader.readValue(stream);
    }

    @Override
    protected void configure(ObjectMapper jsonMapper)
    {
        super.configure(jsonMapper);
        // JSON carrying fields that the target class lacks still deserializes, and those fields
        // are dropped.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * @{inheritDoc }
     */
    @Override
    public Map<String, Object> asConfigurationMap(final String json) throws IOException
    {
        // A fresh default mapper, so the factory's settings do not apply here, and nested objects
        // come back as Maps.
        final ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(json, HashMap.class);
    }
}
