/*
 * Event that carries the new configuration as its payload and keeps the prior version beside it.
 * Equality and hashing both take the previous configuration into account, so two updates to the
 * same new state from different starting points are distinct events.
 */
package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;

import java.util.Objects;

/**
 * A configuration updated event
 * 
 * @param <T>
 */
public final class ConfigurationUpdatedEvent<T extends Configuration> extends ConfigurationEvent<T> {

    private static final long serialVersionUID = 1L;

    /**
     * May be null, for example when there was no earlier version, and both equality and hashing
     * handle that through Objects.
     */
    private final T previousConfiguration;

    /**
     * Constructs a new ConfigurationUpdatedEvent of the given configuration type
     * 
     * @param configuration
     * @param previousConfiguration
     */
    public ConfigurationUpdatedEvent(T configuration, T previousConfiguration) {
        super(configuration);
        this.previousConfiguration = previousConfiguration;
    }

    public T getPreviousConfiguration() {
        return previousConfiguration;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ConfigurationUpdatedEvent) {
            final ConfigurationUpdatedEvent<?> otherEvent = (ConfigurationUpdatedEvent<?>)other;
            // Objects.equals treats two null previous configurations as equal, so the comparison
            // cannot throw on a missing predecessor.
            return otherEvent.canEqual(this) && super.equals(otherEvent) && Objects.equals(previousConfiguration, otherEvent.getPreviousConfiguration());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The parent hash is combined with the previous configuration, which stays consistent with
        // equals comparing both.
        return Objects.hash(super.hashCode(), previousConfiguration);
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ConfigurationUpdatedEvent<?>;
    }
}
