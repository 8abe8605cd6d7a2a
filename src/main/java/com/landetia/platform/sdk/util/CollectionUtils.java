package com.landetia.platform.sdk.util;

import java.util.Collection;

/**
 * Collection helpers of the SDK.
 */
public final class CollectionUtils {

    private CollectionUtils() {
        // Utility class, not instantiable
    }

    /**
     * @return true when the collection is null or has no elements
     */
    public static boolean isEmpty(Collection<?> collection) {
        // The null check comes first, so null never reaches isEmpty.
        return collection == null || collection.isEmpty();
    }
}
