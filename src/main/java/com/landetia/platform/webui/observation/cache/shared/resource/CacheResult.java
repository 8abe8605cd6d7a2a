/*
 * Pairs the values found in the cache with the time ranges missing from it, so a caller can get a
 * partial result without catching an exception. The value list must not be null, while the
 * missing-range list is stored as given and may be null.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

import com.landetia.jx.core.time.JxDateTimePair;

import java.util.List;

public class CacheResult<T> {

    private final List<T> cacheValues;
    private final List<JxDateTimePair> missingRanges;

    public CacheResult(final List<T> _cacheValues, final List<JxDateTimePair> _missingRanges) {

        if (_cacheValues == null) {
            throw new IllegalArgumentException ("Cache values can't be null");
        }

        cacheValues = _cacheValues;
        missingRanges = _missingRanges;
    }

    /** @return The list of cache values. */
    public List<T> getCacheValues() {
        return cacheValues;
    }

    /** @return The list of ranges missing from the cache. */
    public List<JxDateTimePair> getMissingRanges() {
        return missingRanges;
    }
}
