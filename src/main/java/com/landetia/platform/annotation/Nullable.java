package com.landetia.platform.annotation;

/**
 * Marks an attribute of a value type as optional: it may be null.
 */
public @interface Nullable {
}
