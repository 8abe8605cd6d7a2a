package com.landetia.platform.dto;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.landetia.platform.time.Duration;
import com.landetia.platform.time.Instant;

/**
 * Class to package together all platform datetime related deserializers and
 * serializers into a module.
 */
public class PlatformDateTimeModule extends SimpleModule {
    private static final long serialVersionUID = 1L;

    /**
     * Registers both directions for the platform Instant and Duration types, so a mapper with this
     * module reads and writes them through the shared singletons.
     */
    public PlatformDateTimeModule() {
        addSerializer(Instant.class, InstantSerializer.getInstance());
        addSerializer(Duration.class, DurationSerializer.getInstance());
        addDeserializer(Instant.class, InstantDeserializer.getInstance());
        addDeserializer(Duration.class, DurationDeserializer.getInstance());
    }
}
