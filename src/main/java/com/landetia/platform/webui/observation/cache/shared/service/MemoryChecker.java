package com.landetia.platform.webui.observation.cache.shared.service;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
  * Use this class to check memory availability before caching any data.
  *
*/
public class MemoryChecker {
    
    /** {@see Logger}. */
    private static final Logger LOG = Logger.getLogger(MemoryChecker.class.getName());

    /** Handler to memory related operations.  */
    private final MemoryProvider memoryProvider;
    
    /** Amount of free memory for caching */
    private int  freeMemoryAllowed   = 500; //Mbytes
    
    /** Amount of free memory below which caching is disabled  */
    private int  minFreeMemoryAllowed= 200; //Mbytes
    
    /** Caching is effectively disabled when there is not enough memory available for caching.*/
    private boolean cacheEnabled = true;
    
    // capacity is stored to monitor changes in memory level
    private int capacity = 0;
    
    public MemoryChecker(final MemoryProvider memoryProvider) {
        this.memoryProvider = memoryProvider;
    }

    /** Sets the heap memory available for caching. */
    public synchronized void setFreeMemoryAllowed(int size){
        freeMemoryAllowed = size;
    }
    
    /** Sets the min heap memory that must be left free after any operation. */
    public synchronized void setMinFreeMemoryAllowed(final int size){
        minFreeMemoryAllowed = size;
    }
    
    /** Returns the heap memory available for caching. */
    public synchronized int getFreeMemoryAllowed(){
        return freeMemoryAllowed;
    }
    
    /** Returns the min heap memory available allowed after any operation. */
    public synchronized int getMinFreeMemoryAllowed(){
        return minFreeMemoryAllowed;
    }
    
    /**
     * Checks if memory can be consumed or not based on the free memory reported by the memory provider.
     *
     * The checks are only done when {@code minFreeMemoryAllowed > 0} and
     * {@code freeMemoryAllowed > minFreeMemoryAllowed}:
     *
     * (1) If free memory < minFreeMemoryAllowed, then caching is disabled and memory is
     * NOT consumed.
     *
     * (2) If minFreeMemoryAllowed &lt;= free memory < freeMemoryAllowed, the cache capacity is reduced
     * to the current cache size if that is smaller.
     *
     * (3) Otherwise caching is enabled if it was disabled, and the capacity limit is removed.
     *
     * @return false if there is not enough memory to cache, true otherwise
     */
    public synchronized boolean computeAvailableCapacity(final TimeSeriesCache<?> timeSeriesCache) {
        
      // condition must be true for any cache capacity change requests
        if ((minFreeMemoryAllowed > 0) && (freeMemoryAllowed > minFreeMemoryAllowed)){
            
            final int freeMemory = memoryProvider.getFreeMemory();
            // free memory below the minimum: do not cache
            if (freeMemory < minFreeMemoryAllowed) {
                // Logs only on the transition, not on every call while memory stays low.
                if (cacheEnabled) {
                    LOG.info("Not enough memory to cache. Cache is now disabled");
                    cacheEnabled = false;
                }
                return false;
            }
            
            /* minFreeMemoryAllowed <= free memory < freeMemoryAllowed
              Cache capacity is set to the smaller of the current size and the existing capacity.
            */
            if (freeMemory < freeMemoryAllowed) {
                final int prevCapacity = timeSeriesCache.getCapacity();
                // Shrinks to the current size so no further growth happens, e.g. size 40 and
                // capacity 100 gives 40; a capacity of 0 would give 0.
                final int newCapacity  = Math.min(timeSeriesCache.size(), timeSeriesCache.getCapacity());
                if (prevCapacity != newCapacity) {
                    // The stored capacity only suppresses repeated log lines for the same value.
                    if (capacity != newCapacity) {
                        LOG.info("Memory is getting low. Reduce the time series cache capacity to " + newCapacity);
                        capacity = newCapacity;
                    }
                    timeSeriesCache.setCapacity(newCapacity);
                }
            }
            
            /* Enough memory exists: the cache is enabled again if it was disabled, and the capacity limit is removed.
            */
            else {
                if (!cacheEnabled) {
                    LOG.info("Enough memory to cache. Cache is now enabled");
                    cacheEnabled = true;
                }
                // 0 means no capacity limit for the cache.
                timeSeriesCache.setCapacity(0);  //enough memory, no capacity limit for caching
            }
            
            // Printed to standard output, gated by the logger's FINE level.
            if (LOG.isLoggable(Level.FINE)) {
                System.out.println("Used memory (Mb): " + memoryProvider.getUsedMemory() +
                                   " of " + memoryProvider.getAvailableMemory());
                System.out.println("Free memory (Mb): " + freeMemory);
            }
        }
        return true;
    }
}
