/*
 * Selects a list of source groups from a root group.
 */
package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroup;

import java.util.List;

/**
 * Jackson writes the concrete type as a name property and reads it back to choose the
 * implementation.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY)
public interface SourceGroupFilter {

    List<SourceGroup> select(RootGroup rootGroup);
}
