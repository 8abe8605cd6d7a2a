/*
 * Contract for writing and reading one root group, or a whole collection of them, to and from byte
 * streams; stream failures surface as IOException.
 */
package com.landetia.platform.sourcegroup.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RootGroupFactory {
    void writeRootGroup(RootGroup rootGroup, OutputStream output) throws IOException;

    RootGroup readRootGroup(InputStream input) throws IOException;

    void writeRootGroupCollection(RootGroupCollection rootGroups, OutputStream output) throws IOException;

    RootGroupCollection readRootGroupCollection(InputStream input) throws IOException;
}
