/*
 * Fluent contract: add Source items one by one, then build a SourceCollection.
 */
package com.landetia.platform.source.service.api;

public interface SourceCollectionBuilder {
    SourceCollectionBuilder source(Source source);

    SourceCollection build();
}
