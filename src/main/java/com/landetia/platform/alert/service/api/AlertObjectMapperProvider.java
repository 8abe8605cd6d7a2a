package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

/*
 * Customization of ObjectMapperProvider to support Alerts only.
 * Uses its own AlertJsonFactory to supply the ObjectMapper for alert types.
 */
public class AlertObjectMapperProvider extends ObjectMapperProvider {
    
    private final AlertJsonFactory alertFactory;
    
    public AlertObjectMapperProvider() {
        alertFactory = AlertJsonFactory.getInstance();
    }

    /**
     * Only alert types get a mapper here; any other type yields null, which leaves JAX-RS free to
     * use another context resolver for it.
     */
    @Override
    public ObjectMapper getContext(Class<?> type) {
        ObjectMapper ret = null;
        
        // Matches a type assignable to any of the three alert classes, so subclasses and
        // implementations are also served.
        if (ClassUtils.isAssignableFrom(type, AlertCollection.class, Alert.class, AlertLogEntry.class)) {
            logger.trace("Context matches the supported types. Returning ObjectMapper for Alerts");
            ret = alertFactory.getJsonMapper();
        }

        return ret;
    }
}
