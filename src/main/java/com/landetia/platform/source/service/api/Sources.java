package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Static utility methods for Data Source API.
 *
 */
public class Sources {

    /**
     * JSON root names for a single source and for a collection.
     */
    public static final String SOURCE_ROOT_NAME = "source";
    public static final String SOURCE_COLLECTION_ROOT_NAME = "sources";


    /**
     * Static SourceFactory method.
     *
     * @return the Source factory instance
     */
    public static SourceFactory sourceFactory() {
        return SourceJsonFactory.getInstance();
    }

    /**
     * Static SourceBuilder method.
     *
     * @return SourceBuilder instance
     */
    public static SourceBuilder sourceBuilder() {
        // Builders from here always validate on build() and throw when the source is invalid.
        return new SourceImpl.SourceBuilderImpl(sourceValidator());
    }

    /**
     * Static SourceCollectionBuilder method.
     *
     * @return SourceCollectionBuilder instance
     */
    public static SourceCollectionBuilder sourceCollectionBuilder() {
        // The returned builder keeps sources in insertion order and does not reject duplicates or
        // nulls.
        return new SourceCollectionBuilderImpl();
    }

    /**
     * Static SourceCollectionBuilder method.
     *
     * @return SourceCollectionBuilder instance
     */
    public static SourceCollectionBuilder sourceCollectionBuilderBeforeV3() {
        // Same as the builder above, but it produces the older collection type.
        return new SourceCollectionBuilderBeforeV3Impl();
    }

    static class SourceCollectionBuilderImpl implements SourceCollectionBuilder {

        private final List<Source> sources = new ArrayList<>();

        @Override
        public SourceCollectionBuilder source(Source source) {
            sources.add(source);
            return this;
        }

        @Override
        public SourceCollection build() {
            return new SourceCollection(sources);
        }


    }

    static class SourceCollectionBuilderBeforeV3Impl implements SourceCollectionBuilder {

        private final List<Source> sources = new ArrayList<>();

        @Override
        public SourceCollectionBuilder source(Source source) {
            sources.add(source);
            return this;
        }

        @Override
        public SourceCollection build() {
            return new SourceCollectionBeforeV3(sources);
        }

    }

    /**
     * Static SourceValidator method.
     *
     * @return a source validator instance
     */
    public static SourceValidator sourceValidator() {
        return DefaultSourceValidator.getInstance();
    }

    /**
     * Static factory method for getting source/collection serializing object mapper.
     *
     * @return source/collection object mapper, never {@code null}
     */
    public static ObjectMapper sourceObjectMapper() {
        // Returns the mapper configured with the subtype mappings of SourceJsonFactory.
        return SourceJsonFactory.getInstance().getJsonMapper();
    }

}
