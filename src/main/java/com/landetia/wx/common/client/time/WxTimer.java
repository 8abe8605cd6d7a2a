package com.landetia.wx.common.client.time;

/**
 * A timer that runs once after a delay.
 */
public interface WxTimer {

    /**
     * Runs the timer after the delay, replacing a run not yet made.
     *
     * @param delayMillis the delay in milliseconds
     */
    void schedule(int delayMillis);

    /**
     * Cancels the run not yet made.
     */
    void cancel();
}
