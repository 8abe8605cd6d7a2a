/*
 * Provides the single shared system clock, which reads the current time anew on every call to
 * instant().
 */
package com.landetia.wx.common.shared;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;

/**
 * The system clock.
 */
public final class JxClockImpl implements JxClock {

    private static final JxClock INSTANCE = new JxClockImpl();

    /**
     * Private, so get() hands out the only instance.
     */
    private JxClockImpl() {
    }

    /**
     * @return the system clock
     */
    public static JxClock get() {
        return INSTANCE;
    }

    @Override
    public JxDateTime instant() {
        return JxDateTimeBuilder.fromNow();
    }
}
