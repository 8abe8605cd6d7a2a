/*
 * Supplies the source-group JSON mapper when the requested type is assignable to SourceGroup or
 * RootGroupCollection, and returns null for any other type so this provider contributes no mapper
 * for it.
 */
package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

public class SourceGroupObjectMapperProvider extends ObjectMapperProvider {
  /**
   * One factory is held per provider instance, and each matching request returns the mapper it
   * produces.
   */
  private final RootGroupJsonFactory factory = new RootGroupJsonFactory();

  @Override
  public ObjectMapper getContext(Class<?> type) {
    if (ClassUtils
        .isAssignableFrom(type, SourceGroup.class, RootGroupCollection.class,
            RootGroupCollection.class)) {
      logger.trace("Context matches the supported types. "
          + "Returning ObjectMapper for Source Groups.");
      return factory.getJsonMapper();
    }
    return null;
  }
}
