package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.Collection;

/**
 * Utility Json-class that supports reading/writing the Json version
 * before v3, where the collection is wrapped in a {@code "sources"} field.
 *
 */
@JsonSerialize(using = SourceCollectionBeforeV3Serializer.class)
@JsonDeserialize(using = SourceCollectionBeforeV3Deserializer.class)
public class SourceCollectionBeforeV3 extends SourceCollection {

    /**
     * Fixed so serialized forms stay readable across builds; changing it breaks deserializing
     * earlier streams.
     */
    static final long serialVersionUID = 1L;

    public SourceCollectionBeforeV3() {
    }

    /**
     * Wraps the array as a fixed-size list view; an empty varargs call gives an empty collection.
     */
    public SourceCollectionBeforeV3(Source... sources) {
        super(Arrays.asList(sources));
    }

    public SourceCollectionBeforeV3(Collection<Source> sources) {
        super(sources);
    }
}
