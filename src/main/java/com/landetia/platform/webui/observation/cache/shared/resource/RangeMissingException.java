/*
 * Cache miss that carries the time ranges not found in the cache; the list is stored as given and
 * may be null.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

import com.landetia.jx.core.time.JxDateTimePair;

import java.util.List;

public class RangeMissingException extends NotInCacheException {
    private static final long serialVersionUID = 1L;
    private List<JxDateTimePair> ranges;

    public RangeMissingException(final List<JxDateTimePair> _ranges){
        ranges = _ranges;
    }

    public List<JxDateTimePair> getRanges() {
        return ranges;
    }
}
