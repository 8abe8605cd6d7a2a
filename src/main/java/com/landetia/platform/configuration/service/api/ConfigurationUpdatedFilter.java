/*
 * Event filter that selects configuration updated events by the exact configuration class and,
 * optionally, by configuration id. The type is required at construction, while a null or blank id
 * turns id matching off.
 */
package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.event.EventFilter;
import com.landetia.platform.util.StringUtils;

public class ConfigurationUpdatedFilter<T extends Configuration> implements EventFilter<ConfigurationUpdatedEvent<T>> {

    private final Class<T> type;
    
    private final String id;
    
    public ConfigurationUpdatedFilter(Class<T> type) {
        // With no id, every configuration of the given class matches.
        this(type, null);
    }
    
    public ConfigurationUpdatedFilter(Class<T> type, String id) {
        if (type == null) {
            throw new IllegalArgumentException("Configuration type can't be null.");
        } else {
            this.type = type;
        }
        this.id = id;
    }
    
    // Matches on the exact configuration class and, if an id was given, on the configuration id
    @Override
    public boolean match(ConfigurationUpdatedEvent<T> event) {
        boolean ret = false;
        Configuration receivedConfiguration = event.getConfiguration();
        if (receivedConfiguration != null) {
            // This is exact class equality, so a subclass of the given type does not match.
            ret = receivedConfiguration.getClass().equals(type);
            // If the filter id is "db", only configurations whose getId returns "db" pass; a blank
            // id skips this check.
            if (ret && !StringUtils.isBlank(id)) {
                ret = receivedConfiguration.getId().equals(id);
            }
        }
        return ret;
    }
}
