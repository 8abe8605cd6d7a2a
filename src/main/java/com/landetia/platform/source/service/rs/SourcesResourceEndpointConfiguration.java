/*
 * Holds the schedulers that the source endpoints hand to their base class; the builder in this
 * package creates its immutable instances.
 */
package com.landetia.platform.source.service.rs;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.rs.ServiceSchedulers;

import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
public interface SourcesResourceEndpointConfiguration {

    ServiceSchedulers getServiceSchedulers();
}
