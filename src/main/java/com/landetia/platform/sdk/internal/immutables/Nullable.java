package com.landetia.platform.sdk.internal.immutables;

/**
 * Allows nullable fields to make them non-mandatory.
 */
public @interface Nullable {
}
