package com.landetia.wx.common.client.time;

import com.google.gwt.user.client.Timer;

/**
 * {@link WxTimer} on the browser's timer: subclasses give the work in {@link #run()}.
 */
public abstract class WxTimerImpl extends Timer implements WxTimer {
}
