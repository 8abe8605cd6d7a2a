/*
 * Holds an ordered list of Source values that Jackson can write under a "sources" root and read
 * back as SourceImpl elements. Instances are either empty from the public constructor or filled
 * through the nested builder, which collects sources and copies them in on build.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@JsonRootName(value = "sources")
final class SourceCollectionImpl implements SourceCollection {

    private static final long serialVersionUID = 1L;

    @JsonDeserialize(contentAs = SourceImpl.class)
    private final List<Source> sources;

    public SourceCollectionImpl() {
        sources = Collections.emptyList();
    }

    private SourceCollectionImpl(final SourceCollectionBuilderImpl builder) {
        super();
        if (builder.sources == null) {
            sources = Collections.emptyList();
        } else {
            // The builder's list is copied, so a builder that gets one source, builds, then gets
            // another leaves the first collection at size 1.
            sources = new ArrayList<>(builder.sources);
        }
    }

    @Override
    public Iterator<Source> iterator() {
        // The wrapper makes Iterator.remove throw UnsupportedOperationException, so callers cannot
        // shrink the list.
        return Collections.unmodifiableCollection(sources).iterator();
    }

    @Override
    public int size() {
        return sources.size();
    }

    /**
     * Keeps Jackson from writing an extra "empty" property next to the sources.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return sources.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sources);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SourceCollectionImpl other = (SourceCollectionImpl) obj;
        // Equality compares list contents in order, so the same sources added in a different order
        // are unequal.
        return Objects.equals(sources, other.sources);
    }

    @Override
    public String toString() {
        return sources.toString();
    }

    static class SourceCollectionBuilderImpl implements SourceCollectionBuilder {

        private final List<Source> sources = new ArrayList<>();

        @Override
        public SourceCollectionBuilder source(final Source source) {
            // Nulls and duplicates are stored as given, in call order.
            sources.add(source);
            return this;
        }

        @Override
        public SourceCollection build() {
            return new SourceCollectionImpl(this);
        }

    }
}
