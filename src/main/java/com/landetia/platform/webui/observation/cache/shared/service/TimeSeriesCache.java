package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimePair;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.RangeMissingException;

import java.util.List;

/**<p>Title: TimeSeriesCache</p>
   <p>Description: This interface defines how any caching time series datastructure
                  has to behave in order to be used by our caching mechanism.</p>
*/          
public interface TimeSeriesCache<T> {
    
    /**
      Sets (overwrites) the values for the specified temporal range.
      Note that the values must be in order, i.e., oldest first.
     */
    void setValues(final JxDateTime aStartDate, final JxDateTime anEndDate, final List<T> values);

    /**
     *  Sets (overwrites) the values for the specified temporal range within the uncertainty value.
     *  Note that the values must be in order, i.e., oldest first.
     *  @param anUncertaintyValueInMilliseconds: This is the modifier value represented in milliseconds that can be
     *  subtracted or added to the aStartDate or anEndDate for computing whether an element is on or after or on or before
     *  aStartDate or anEndDate.
     *  @see TimeSeriesCache#setValues(JxDateTime, JxDateTime, List)
     */
    void setValues(final JxDateTime aStartDate, final JxDateTime anEndDate, final List<T> values,
                   final long anUncertaintyValueInMilliseconds);

    /**
      Gets values for the requested time range and throws an exception if not all values exist in the cache.
      
      @see RangeMissingException#getRanges()
     */
    List<T> getValuesForRange(JxDateTime beginTime, JxDateTime endTime) throws RangeMissingException;
    
    /**
      Gets values for requested range without exception.

      @param beginTime Time range start
      @param endTime Time range end
      @return Cache result containing items available in cache/queue and indication of missing ranges.
     */
    CacheResult<T> getValuesForRangeNoEx(JxDateTime beginTime, JxDateTime endTime);
    
    /**
      Provides the date time pairs that are not available in cache.
      @param beginTime Time range start
      @param endTime Time range end
      @return A list of date time pairs corresponding to the cache misses.
     */
    List<JxDateTimePair> getMissingRanges(JxDateTime beginTime, JxDateTime endTime);
    
    /**
      Gets the value for queried time, if cache misses it throws an exception
     */
    T getLatestValue(final JxDateTime beginTime, final long aBackCacheDurationInMilliseconds) throws RangeMissingException;
    
    /**
      Sets memory checker instance responsible of checking available heap memory before putting a value in cache.
     */
    void setMemoryChecker(final MemoryChecker memoryChecker);

    /**
      Sets capacity, the number of values to cache.
      Note that capacity can be modified on the fly, for instance due to memory starvation.
     */
    void setCapacity(final int aCapacity);
    
    /**
      Returns current capacity of the cache.
     */
    int getCapacity();
    
    /**
      Returns number of values in the cache.
     */
    int size();
    
    /**
      Releases all cached values.
     */
    void clear();
}
