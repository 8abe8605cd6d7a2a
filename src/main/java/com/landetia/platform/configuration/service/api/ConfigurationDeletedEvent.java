/*
 * Event that carries a deleted configuration as its payload. Equality is limited to other deleted
 * events through canEqual, and then the superclass compares the rest.
 */
package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;

/**
 * A configuration deleted event
 * 
 * @param <T>
 */
public final class ConfigurationDeletedEvent<T extends Configuration> extends ConfigurationEvent<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new ConfigurationDeletedEvent of the given configuration type
     * 
     * @param configuration
     */
    public ConfigurationDeletedEvent(T configuration) {
        super(configuration);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ConfigurationDeletedEvent) {
            final ConfigurationDeletedEvent<?> otherEvent = (ConfigurationDeletedEvent<?>)other;
            // Because of the canEqual call, an updated or created event holding the same
            // configuration is never equal to this one, in either direction.
            return otherEvent.canEqual(this) && super.equals(otherEvent);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The parent hash is kept unchanged because equality adds no state of its own.
        return super.hashCode();
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ConfigurationDeletedEvent<?>;
    }
}
