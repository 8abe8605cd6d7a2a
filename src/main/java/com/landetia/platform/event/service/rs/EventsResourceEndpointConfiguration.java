package com.landetia.platform.event.service.rs;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.rs.ServiceSchedulers;

import org.immutables.value.Value;

/**
 * Configuration object required by {@link EventsResourceEndpointImpl} to
 * initialize itself properly.
 *
 */
@Value.Immutable
@DefaultImmutableStyle
public interface EventsResourceEndpointConfiguration {

    /**
     * @fn ServiceSchedulers getServiceSchedulers()
     *
     * @brief Get the schedulers used by {@link EventsResourceEndpointImpl}.
     *
     * @returns The schedulers to be used for injection.
     */
    ServiceSchedulers getServiceSchedulers();
}
