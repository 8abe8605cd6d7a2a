package com.landetia.platform.util;

import java.time.Instant;

/**
 * Helper class containing methods related to a specific time range, typically
 * has one min and max time but can be created without either one of those.
 */
public class TimeRange
{
    private final Instant minTime;
    private final Instant maxTime;
    
    /**
     * @param minTime Smallest valid time, never after maxTime
     * @param maxTime Biggest valid time, never before minTime
     */
    public TimeRange(Instant minTime, Instant maxTime)
    {
        if (minTime != null && maxTime != null)
        {
            // Bounds are only compared when both are present; either may be null to leave that
            // side open.
            Assert.isFalse(
                minTime.isAfter(maxTime),
                "In a time range the low end can not be after the high end.");
        }
        
        this.minTime = minTime;
        this.maxTime = maxTime;
    }
    
    /**
     * Get minTime, smallest valid time
     * @return minTime, can be null meaning there is no such limit
     */
    public Instant getMinTime()
    {
        return minTime;
    }
    
    /**
     * Get maxTime, biggest valid time
     * @return maxTime, can be null meaning there is no such limit
     */
    public Instant getMaxTime()
    {
        return maxTime;
    }
    
    /**
     * Tries to get closes (given) time within the min and max time.<br>
     * <br>
     * If originalTime is null, default time is returned.<br>
     * else if originalTime is before min time, minTime is returned.<br>
     * else if originalTime is after max time, maxTime is returned.<br>
     * else originalTime is returned<br>
     * 
     * @param defaultTime Time that will be returned if originalTime is null.
     *            If provided, must be within limits.
     * @param originalTime time that we try to fit inside range, can be null.
     *            See relevant use in documentation listing above.
     * @return see documentation listing above.
     */
    public Instant getClosestInRange(Instant originalTime, Instant defaultTime)
    {
        // The default is checked before originalTime is looked at, so an out-of-range default
        // fails even when originalTime is non-null and the default would go unused.
        validateDefaultTime(defaultTime);
        
        if (originalTime == null)
        {
            return defaultTime;
        }
        else if (minTime != null && originalTime.isBefore(minTime))
        {
            return minTime;
        }
        else if (maxTime != null && originalTime.isAfter(maxTime))
        {
            return maxTime;
        }
        else
        {
            return originalTime;
        }
    }

    /**
     * Tries to get closes (given) time within the min and max time.<br>
     * <br>
     * If originalTime is null, null is returned.<br>
     * else if originalTime is before min time, minTime is returned.<br>
     * else if originalTime is after max time, maxTime is returned.<br>
     * else originalTime is returned<br>
     * 
     * @param originalTime time that we try to fit inside range, can be null.
     *            See relevant use in documentation listing above.
     * @return see documentation listing above.
     */
    public Instant getClosestInRange(Instant originalTime)
    {
        // A null default always passes validation, so this overload returns null for null input
        // and never fails the range check.
        return getClosestInRange(originalTime, null);
    }
    
    /**
     * Check time is within timerange inclusive of boundaries.
     * @param timeToCheck Time to check if within timerange 
     * @return True if given time is null, or is higher than or equal to minTime<br> 
     * and lower than or equal to maxTime, where a null limit is not checked.<br> 
     * <br> 
     * Otherwise returns false.
     */
    public boolean isNullOrWithinRange(Instant timeToCheck)
    {
        // Null counts as within range, which lets validateDefaultTime accept an absent default.
        if (timeToCheck == null)
        {
            return true;
        }
        else if (minTime != null && timeToCheck.isBefore(minTime))
        {
            return false;
        }
        else if (maxTime != null && timeToCheck.isAfter(maxTime))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    @Override
    public String toString()
    {
        return "TimeRange{" 
            + "minTime=" 
            + minTime 
            + ", maxTime=" 
            + maxTime 
            + '}';
    }
    
    private void validateDefaultTime(Instant defaultTime)
    {
        final String format = "Default time %s was not in [%s, %s].";
        // The message is built on every call, even when validation succeeds.
        final String message = String.format(format, defaultTime, minTime, maxTime);
        Assert.isTrue(isNullOrWithinRange(defaultTime), message);
    }
}
