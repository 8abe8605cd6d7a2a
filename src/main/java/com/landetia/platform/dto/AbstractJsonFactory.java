package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.landetia.platform.dto.deserializers.LandetiaDurationDeserializer;
import com.landetia.platform.location.Location;
import com.landetia.platform.location.PointLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Base class for JSON mapper factories.
 */
public abstract class AbstractJsonFactory {

    /**
     * Built lazily on first use and then reused; the extension module is created alongside it and
     * is only non-null once construct() has run.
     */
    private ObjectMapper jsonMapper;
    private SimpleModule extensionModule;

    protected AbstractJsonFactory() {
    }

    /**
     * Synchronized so concurrent first callers share one mapper instead of each running
     * construct() and replacing the extension module.
     */
    public synchronized ObjectMapper getJsonMapper() {
        if (this.jsonMapper == null) {
            this.jsonMapper = construct();
        }
        return this.jsonMapper;
    }

    /**
     * Serializes the whole object to a pretty-printed string first, then writes it as UTF-8 bytes;
     * the stream is not closed here.
     */
    protected void write(Object object, OutputStream stream) throws IOException {
        if (object == null || stream == null) {
            throw new IllegalArgumentException("Arguments must not be null");
        }
        ObjectMapper mapper = getJsonMapper();
        ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
        String json = writer.writeValueAsString(object);
        stream.write(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Unknown JSON properties are ignored by the mapper configuration, so extra input fields do
     * not fail the read.
     */
    protected <T> T read(Class<T> clazz, InputStream stream) throws IOException {
        if (clazz == null || stream == null) {
            throw new IllegalArgumentException("Arguments must not be null");
        }
        ObjectMapper mapper = getJsonMapper();
        ObjectReader reader = mapper.readerFor(clazz);
        return reader.readValue(stream);
    }

    /**
     * Apply default configuration for JSON mapper.
     *
     * @param jsonMapper reference to jackson json mapper to apply default configuration.
     */
    protected void configure(ObjectMapper jsonMapper) {
        // General configuration
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false) // Handle empty beans gracefully
                .configure(SerializationFeature.WRAP_ROOT_VALUE, false) // Never wrap root properties in outer object
                .configure(DeserializationFeature.UNWRAP_ROOT_VALUE, false) // Do not expect outer object for input
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .registerModule(new JavaTimeModule()) // Enable java.time support
                .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
                .configure(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS, false)
                .registerModule(new Jdk8Module()) // Enable Optional support
                .setSerializationInclusion(JsonInclude.Include.NON_NULL); // Exclude nulls from the output

        // Enable pure fields visibility
        VisibilityChecker<?> visiblityChecker = jsonMapper.getSerializationConfig().getDefaultVisibilityChecker();
        // Only fields are detected: getters, setters and creators are ignored, so renaming a
        // getter does not change the JSON shape, but renaming a field does.
        visiblityChecker = visiblityChecker.withFieldVisibility(JsonAutoDetect.Visibility.ANY) // Enable field visibility
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withCreatorVisibility(JsonAutoDetect.Visibility.NONE);
        // Visibility must be set after the modules above are registered but works on the
        // serialization config's checker, which is then applied to the mapper as a whole.
        jsonMapper.setVisibility(visiblityChecker);

        // Registers sub types
        registerCommonSubTypes();

    }

    /**
     * Registers a subclass mapper implementation. This is useful especially when registering subtypes in DTO implementation classes.
     *
     * @param type       the super type usually an interface or abstract class
     * @param subType    the sub type
     * @param <T>        the super type
     */
    protected <T> void registerSubType(Class<T> type, Class<? extends T> subType) {
        // Only valid while configure() runs inside construct(); before that the extension module
        // is null, and after it the module is already registered, so later mappings have no
        // effect.
        this.extensionModule.addAbstractTypeMapping(type, subType);
    }


    /**
     * Order matters: the module must exist before configure() so subtype registration can add to
     * it, and it is registered last so it holds everything added during configuration.
     */
    private ObjectMapper construct() {
        ObjectMapper mapper = new ObjectMapper();
        this.extensionModule = new SimpleModule();
        // Enable custom duration deserializer
        this.extensionModule.addDeserializer(Duration.class, LandetiaDurationDeserializer.INSTANCE);
        // Call each inner configuration method so that anyone can override
        configure(mapper);
        mapper.registerModule(this.extensionModule);
        return mapper;
    }

    /**
     * Lets Jackson deserialize these interfaces by mapping each to one concrete class.
     */
    private void registerCommonSubTypes() {
        // Register common DTO sub types here
        registerSubType(Location.class, PointLocation.class);
        registerSubType(Identifier.class, IdentifierBuilder.ImmutableIdentifier.class);
    }

    public void writeIdentifier(Identifier identifier, OutputStream stream) throws IOException {
        write(identifier, stream);
    }

    public Identifier readIdentifier(InputStream stream) throws IOException {
        return read(Identifier.class, stream);
    }

}
