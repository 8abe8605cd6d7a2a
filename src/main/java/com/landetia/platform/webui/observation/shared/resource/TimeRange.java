/*
 * Pairs a value with the start and end times it covers, taken either from an existing
 * JxDateTimePair or built from two separate times.
 */
package com.landetia.platform.webui.observation.shared.resource;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimePair;

import java.io.Serializable;

/**
 * Defines the data values in a specified time range 
 * 
 * @param <C> The data values to apply the time range to
 * 
 */
public class TimeRange<C> implements Serializable {
    private static final long serialVersionUID = 366074922420306754L;
    private JxDateTimePair timeRange;
    private C object;

    /**
     * This constructor leaves the pair null, so getStartTime and getEndTime need an instance built
     * by one of the other constructors.
     */
    public TimeRange() {
    }

    public TimeRange(JxDateTimePair timeRange, C object) {
        this.timeRange = timeRange;
        this.object = object;
    }

    public TimeRange(JxDateTime startTime, JxDateTime endTime, C object) {
        this.timeRange = new JxDateTimePair(startTime, endTime);
        this.object = object;
    }

    public JxDateTimePair getTimeRange() {
        return this.timeRange;
    }

    /**
     * Start and end are the pair's first and last times, and this class checks no order between
     * them.
     */
    public JxDateTime getStartTime() {
        return timeRange.getFirst();
    }

    public JxDateTime getEndTime() {
        return timeRange.getLast();
    }

    public C getObject() {
        return object;
    }
}
