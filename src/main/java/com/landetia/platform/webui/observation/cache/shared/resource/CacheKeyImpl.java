/*
 * Builds the string identity of a cache key from a station and an optional variable list. Without
 * variables the key is the station name itself. With variables, the list is sorted and appended in
 * the usual list toString form with spaces removed, so station "A" with ["t", "p"] becomes "A[p,
 * t]" and then "A[p,t]". Equality and hash code use only this string.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

import java.util.Collections;
import java.util.List;

public class CacheKeyImpl implements CacheKey {
    
    private final String keyStr;
    private final String station;
    
    protected CacheKeyImpl( final String _station, final List<String> _variables) {
        
        if (_station == null) {
            throw new IllegalArgumentException ("Station can't be null");
        }
        
        station = _station;
        if (_variables == null) {
            keyStr = _station;
        } else {
            
            // Sorting changes the caller's list in place and makes the key independent of variable
            // order; an unmodifiable list makes this call throw.
            Collections.sort(_variables);
            String temp = _station + _variables;
            keyStr = temp.replace (" ", "");
        }
    }

    @Override
    public String getKey() {
        return keyStr;
    }
    
    /** {@inheritDoc} */
    @Override public String getSourceName() {
        return station;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheKeyImpl)) return false;

        final CacheKeyImpl cacheKey = (CacheKeyImpl) o;

        if (!keyStr.equals(cacheKey.keyStr)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return keyStr.hashCode();
    }

    @Override
    public String toString() {
        return "CacheKeyImpl{" +
                "key='" + keyStr + '\'' +
                '}';
    }
}
