package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.event.TypedEvent;

import java.util.Objects;

/**
 * Abstract base class for configuration events
 *
 * @param <T>   generic parameter for the configuration type
 */
public abstract class ConfigurationEvent<T extends Configuration> extends TypedEvent<T> {

    /**
     * Creates a new configuration event with given set of parameters
     *
     * @param configuration
     *            the configuration value object
     */
    public ConfigurationEvent(T configuration) {
        super(configuration);
    }

    /**
     * @return the configuration value object related to the event 
     */
    public T getConfiguration() {
        // The configuration is stored as the TypedEvent payload; this method only gives it a
        // domain name.
        return getPayload();
    }
    
    @Override
    public int hashCode() {
        // Wraps the TypedEvent hash without adding fields, which keeps it consistent with equals
        // below.
        return Objects.hash(super.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (obj instanceof ConfigurationEvent<?>) {
            ConfigurationEvent<?> that = (ConfigurationEvent<?>)obj;
            // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
            // what it accepts.
            retVal = that.canEqual(this) && super.equals(that);
        }
        return retVal;
    }

    /**
     * Subclasses that add state or must stay distinct override this to accept only their own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConfigurationEvent;
    }
}
