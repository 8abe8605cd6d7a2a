/*
 * Immutables value type holding the ServiceSchedulers that the endpoint reads when it is
 * constructed; WeatherMessageResourceEndpointConfigurationBuilder builds its instances.
 */
package com.landetia.platform.weathermessage.service.rs;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.rs.ServiceSchedulers;

import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
public interface WeatherMessageResourceEndpointConfiguration {

    ServiceSchedulers getServiceSchedulers();
}
