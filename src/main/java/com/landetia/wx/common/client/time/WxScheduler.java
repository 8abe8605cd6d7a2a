package com.landetia.wx.common.client.time;

import com.google.gwt.core.client.Scheduler;

/**
 * The scheduler of the client code; tests may put another scheduler in its place.
 */
public final class WxScheduler {

    private static Scheduler scheduler;

    private WxScheduler() {
        // static access only
    }

    /**
     * @return the scheduler set by {@link #setScheduler(Scheduler)}, else the browser's
     */
    public static Scheduler getScheduler() {
        // A test that sets its own scheduler must set null again, or later code keeps using it.
        return scheduler != null ? scheduler : Scheduler.get();
    }

    /**
     * @param scheduler the scheduler to use, or null for the browser's
     */
    public static void setScheduler(final Scheduler scheduler) {
        WxScheduler.scheduler = scheduler;
    }
}
