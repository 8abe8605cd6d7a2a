/*
 * Holds shared date time constants, built once when the class loads.
 */
package com.landetia.wx.common.shared;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;

/**
 * Date time constants.
 */
public final class JxDateTimeExtra {

    /**
     * 1970-01-01T00:00:00Z.
     */
    public static final JxDateTime EPOCH = JxDateTimeBuilder.fromMillis(0L);

    /**
     * Private: the class is never instantiated.
     */
    private JxDateTimeExtra() {
    }
}
