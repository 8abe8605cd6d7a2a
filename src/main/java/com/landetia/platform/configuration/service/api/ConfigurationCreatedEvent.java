/*
 * Event that carries a newly created configuration as its payload. Equality first checks the
 * runtime type and then runs the canEqual handshake, so it only matches other created events
 * before handing over to the superclass comparison.
 */
package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;

/**
 * A configuration created event
 * 
 * @param <T>
 */
public final class ConfigurationCreatedEvent<T extends Configuration> extends ConfigurationEvent<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new ConfigurationCreatedEvent of the given configuration type
     * 
     * @param configuration
     */
    public ConfigurationCreatedEvent(T configuration) {
        super(configuration);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ConfigurationCreatedEvent) {
            final ConfigurationCreatedEvent<?> otherEvent = (ConfigurationCreatedEvent<?>)other;
            // Asking the other event's canEqual keeps equality symmetric: a created event and a
            // deleted event for the same configuration never compare equal.
            return otherEvent.canEqual(this) && super.equals(otherEvent);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // No fields are added here, so the parent hash is reused and equal events still hash
        // alike.
        return super.hashCode();
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ConfigurationCreatedEvent<?>;
    }
}
