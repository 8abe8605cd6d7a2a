/*
 * Immutable endpoint configuration whose single attribute, the ServiceSchedulers, the builder
 * requires and the endpoint reads at construction.
 */
package com.landetia.platform.alert.service.rs;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.rs.ServiceSchedulers;

import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
public interface AlertsResourceEndpointConfiguration {

    public ServiceSchedulers getServiceSchedulers();
}
