package com.landetia.wx.common.shared;

import com.landetia.jx.core.time.JxDateTime;

/**
 * Source of the current time, so that code reading the time can be given another clock.
 */
public interface JxClock {

    /**
     * @return the current instant
     */
    JxDateTime instant();
}
