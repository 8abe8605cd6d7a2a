/*
 * Reads and writes root groups and root group collections as JSON through the inherited read and
 * write helpers, while configure tells the mapper which immutable class stands behind each source
 * group interface.
 */
package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory class to read {@link RootGroup}s from JSON or write them to JSON streams.
 *
 */
public final class RootGroupJsonFactory extends AbstractJsonFactory implements RootGroupFactory {

    /** {@inheritDoc} */
    @Override
    public void writeRootGroup(final RootGroup sourceGroup, final OutputStream stream) throws IOException {
        write(sourceGroup, stream);
    }

    /** {@inheritDoc} */
    @Override
    public RootGroup readRootGroup(final InputStream stream) throws IOException {
        // The interface type is passed in, so the subtype registered for it in configure decides
        // which class is built.
        return read(RootGroup.class, stream);
    }

    @Override
    public void writeRootGroupCollection(final RootGroupCollection rootGroupCollection, final OutputStream stream) throws IOException {
        write(rootGroupCollection, stream);
    }

    @Override
    public RootGroupCollection readRootGroupCollection(final InputStream stream) throws IOException {
        return read(RootGroupCollection.class, stream);
    }

    /** {@inheritDoc} */
    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        // Keeps the inherited mapper setup before the subtype registrations are added.
        super.configure(jsonMapper);
        registerSubType(RootGroup.class, RootGroupBuilder.ImmutableRootGroup.class);
        registerSubType(SubGroup.class, SubGroupBuilder.ImmutableSubGroup.class);
        // A value typed only as SourceGroup is mapped to the subgroup class, not the root group
        // one.
        registerSubType(SourceGroup.class, SubGroupBuilder.ImmutableSubGroup.class);
    }
}
