/*
 * Orders cache values by the millisecond timestamp of their underlying data, oldest first.
 */
package com.landetia.platform.webui.observation.cache.shared.util;

import com.landetia.platform.webui.observation.cache.shared.resource.CacheValue;

import java.util.Comparator;

public class CacheValueComparator implements Comparator<CacheValue> {

    @Override
    public int compare(CacheValue c1, CacheValue c2) {
        // Long.compare avoids the overflow that subtracting two millisecond values could cause.
        return Long.compare(c1.getTimestampOfUnderlyingData().getMillis(), c2.getTimestampOfUnderlyingData().getMillis());
    }

}
