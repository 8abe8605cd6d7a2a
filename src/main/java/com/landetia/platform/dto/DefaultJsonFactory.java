package com.landetia.platform.dto;

/**
 * Factory for default JSON mappers. General purpose serialization and deserialization mapper.
 */
public class DefaultJsonFactory extends AbstractJsonFactory {

    /**
     * Holder idiom: the shared instance is created on first getInstance() call, with class loading
     * giving thread-safe one-time initialization.
     */
    private static final class Holder {
        public static final DefaultJsonFactory INSTANCE = new DefaultJsonFactory();
    }

    public static DefaultJsonFactory getInstance() {
        return Holder.INSTANCE;
    }
}
