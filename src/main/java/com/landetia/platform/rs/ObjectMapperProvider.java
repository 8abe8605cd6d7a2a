/*
 * Abstract JAX-RS context resolver base for Jackson ObjectMapper instances, sharing one static
 * logger.
 */
package com.landetia.platform.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;

import javax.ws.rs.ext.ContextResolver;

public abstract class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    /**
     * lookupClass() yields ObjectMapperProvider itself, not any subclass.
     */
    public static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

}
