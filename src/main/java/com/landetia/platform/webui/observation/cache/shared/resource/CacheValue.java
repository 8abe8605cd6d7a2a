package com.landetia.platform.webui.observation.cache.shared.resource;

import com.landetia.jx.core.time.JxDateTime;

/**
 * Anything cached in a CircularQueue must report the time its data refers to.
 */
public interface CacheValue {

    /** @return Timestamp of the underlying data.  */
    public JxDateTime getTimestampOfUnderlyingData();
}
