/*
 * Holds four scheduler sizing values shared by the default and alert-specific property classes,
 * and turns them into ServiceSchedulers. Subclasses add only their binding prefix, which ends with
 * SCHEDULER_PROPERTIES_NAME. createSchedulersOrDefault builds new schedulers when at least one
 * value is non-zero, otherwise it returns the default it was given.
 */
package com.landetia.platform.services.application.configuration.common;

import com.landetia.platform.rs.ServiceSchedulers;

public class SchedulerConfigurationProperties
{

    /**
     * Appended to each subclass prefix to form the full binding prefix.
     */
    public static final String SCHEDULER_PROPERTIES_NAME = ".rx-scheduler";

    /**
     * Int fields start at 0, which hasValue treats as not configured.
     */
    private int computationWorkQueueSize;
    private int maxComputationThreads;

    private int ioWorkQueueSize;
    private int maxIoThreads;

    public int getComputationWorkQueueSize()
    {
        return computationWorkQueueSize;
    }

    public void setComputationWorkQueueSize(int computationWorkQueueSize)
    {
        this.computationWorkQueueSize = computationWorkQueueSize;
    }

    public int getMaxComputationThreads()
    {
        return maxComputationThreads;
    }

    public void setMaxComputationThreads(int maxComputationThreads)
    {
        this.maxComputationThreads = maxComputationThreads;
    }

    public int getIoWorkQueueSize()
    {
        return ioWorkQueueSize;
    }

    public void setIoWorkQueueSize(int ioWorkQueueSize)
    {
        this.ioWorkQueueSize = ioWorkQueueSize;
    }

    public int getMaxIoThreads()
    {
        return maxIoThreads;
    }

    public void setMaxIoThreads(int maxIoThreads)
    {
        this.maxIoThreads = maxIoThreads;
    }

    public ServiceSchedulers createSchedulersOrDefault(String computationThreadNameFormat,
                                                       String ioThreadNameFormat,
                                                       ServiceSchedulers defaultServiceSchedulers)
    {
        // Example: with only maxIoThreads set to 8, hasValue is true, so new schedulers are built
        // with 0 for the other three sizes and the given name formats; with all four at 0 the
        // default instance is returned unchanged.
        return hasValue() ?
                new ServiceSchedulers(
                        getComputationWorkQueueSize(),
                        getMaxComputationThreads(),
                        computationThreadNameFormat,
                        getIoWorkQueueSize(),
                        getMaxIoThreads(),
                        ioThreadNameFormat) : defaultServiceSchedulers;
    }

    /**
     * An explicitly configured 0 looks the same as an absent property, so all four sizes set to 0
     * still selects the default.
     */
    private boolean hasValue() {
        return computationWorkQueueSize != 0 ||
                maxComputationThreads != 0 ||
                ioWorkQueueSize != 0 ||
                maxIoThreads != 0;
    }

}
