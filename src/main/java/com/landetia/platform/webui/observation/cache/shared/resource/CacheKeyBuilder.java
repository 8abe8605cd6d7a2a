/*
 * Creates CacheKey values for a station, optionally combined with a list of variables, through one
 * shared builder. get() creates the builder on its first call unless injectInstance has already
 * set one, and injectInstance can replace it at any time. Every call to getCacheKey or
 * getCacheKeys builds a new CacheKeyImpl.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

import java.util.ArrayList;
import java.util.List;

public final class CacheKeyBuilder {
    
    private static CacheKeyBuilder instance;
    
    /** Publicly exposed setter of instance. */
    public static void injectInstance (CacheKeyBuilder _builder) {
        instance = _builder;
    }
    
      /** Publicly exposed access point to this class. */
    public static synchronized CacheKeyBuilder get() {
        if ( instance == null ) {
            injectInstance ( new CacheKeyBuilder() );
        }
        return instance;
    }
    
    /** Private default constructor to ensure singleton. */
    private CacheKeyBuilder() {}

    public CacheKey getCacheKey (final String _station ) {
        return (CacheKey) new CacheKeyImpl (_station, null );
    }
    
    public CacheKey getCacheKey (final String _station, final List<String> _variables ) {
        return (CacheKey) new CacheKeyImpl (_station, _variables );
    }
    
    /**
     * Builds one key per station, all from the same variable list, in station order; an empty
     * station list gives an empty result.
     */
    public List<CacheKey> getCacheKeys (final List<String> _stations, final List<String> _variables) {
        List<CacheKey> cacheKeys = new ArrayList<>();
        for (String stationName : _stations) {
            CacheKey cacheKey = new CacheKeyImpl (stationName, _variables );
            cacheKeys.add(cacheKey);
        }        
        return cacheKeys;
    }
}
