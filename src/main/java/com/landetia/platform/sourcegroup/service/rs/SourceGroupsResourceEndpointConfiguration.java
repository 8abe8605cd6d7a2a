package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.rs.ServiceSchedulers;

import org.immutables.value.Value;

/** Configuration for the source group resource endpoint */
@Value.Immutable
@DefaultImmutableStyle
public interface SourceGroupsResourceEndpointConfiguration {

    /** @return the schedulers used by the service. */
    ServiceSchedulers getServiceSchedulers();
}
