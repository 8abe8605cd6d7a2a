/*
 * Reports JVM heap figures in whole megabytes, read from the Runtime of the running process.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.cache.shared.service.MemoryProvider;

public class MemoryProviderImpl implements MemoryProvider {

    private final Runtime runtime = Runtime.getRuntime();

    protected static final long MEGABYTES = 1024L * 1024L;

    @Override
    public int getFreeMemory() {
        // Measured against the heap limit, not the heap allocated so far: 2048 MB max minus 500 MB
        // used gives 1548.
        return getAvailableMemory() - getUsedMemory();
    }

    @Override
    public int getUsedMemory() {
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / MEGABYTES);
    }

    @Override
    public int getAvailableMemory() {
        return (int) (runtime.maxMemory() / MEGABYTES);
    }

}
