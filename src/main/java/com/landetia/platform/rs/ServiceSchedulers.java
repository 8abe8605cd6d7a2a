/*
 * Builds two RxJava schedulers, one for computation and one for IO, each backed by its own
 * fixed-size ThreadPoolExecutor with a bounded ArrayBlockingQueue. It also holds one Jersey
 * response executor, which is static and so shared by every instance. The constructor resolves
 * each setting, replacing a zero count or a null or empty name format with its default, then calls
 * createScheduler once per pool. The getters hand out the schedulers, and toString reports each
 * pool's current queue depth against its capacity.
 */
package com.landetia.platform.rs;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Contains the Schedulers used by the platform services.<br>
 * Note that the thread pools created by these Schedulers are never shut down by this class.
 */
public class ServiceSchedulers
{
    private static final String JERSEY_EXECUTOR_THREAD_NAME_FORMAT = "jersey-response-executor-%d";
    private static final String DEFAULT_COMPUTATION_THREAD_NAME_FORMAT = "default-computation-scheduler-%d";
    private static final String DEFAULT_IO_THREAD_NAME_FORMAT = "default-io-scheduler-%d";

    /**
     * Read once at class load, so a later change in the processor count does not resize pools; an
     * 8-core host gets 8 computation threads.
     */
    private static final int DEFAULT_NUMBER_OF_COMPUTATION_THREADS = Runtime.getRuntime().availableProcessors();
    /**
     * Ten threads per processor, so the same 8-core host gets 80 IO threads.
     */
    private static final int DEFAULT_NUMBER_OF_IO_THREADS = Runtime.getRuntime().availableProcessors() * 10;

    /**
     * With core and maximum sizes equal, a task that arrives while every thread is busy and 1024
     * tasks are already queued is rejected by the executor's default abort policy.
     */
    private static final int DEFAULT_COMPUTATION_SCHEDULER_WORK_QUEUE_SIZE = 1024;
    private static final int DEFAULT_IO_SCHEDULER_WORK_QUEUE_SIZE = 1024;


    private final SchedulerHolder computationSchedulerHolder;
    private final SchedulerHolder ioSchedulerHolder;
    /**
     * Created once at class load with 10 threads and shared by all instances, unlike the two
     * per-instance pools; threads are named from the format with a counter starting at 0.
     */
    private static final ExecutorService jerseyExecutor = Executors.newFixedThreadPool(
        10, new ThreadFactoryBuilder().setNameFormat(JERSEY_EXECUTOR_THREAD_NAME_FORMAT).build());

    public ServiceSchedulers()
    {
        this(DEFAULT_COMPUTATION_SCHEDULER_WORK_QUEUE_SIZE,
             DEFAULT_NUMBER_OF_COMPUTATION_THREADS,
             DEFAULT_COMPUTATION_THREAD_NAME_FORMAT,
             DEFAULT_IO_SCHEDULER_WORK_QUEUE_SIZE,
             DEFAULT_NUMBER_OF_IO_THREADS,
             DEFAULT_IO_THREAD_NAME_FORMAT);
    }

    public ServiceSchedulers(final int computationWorkQueueSize,
                             final int nbrOfComputationThreads,
                             final String computationThreadNameFormat,
                             final int ioWorkQueueSize,
                             final int nbrOfIoThreads,
                             final String ioThreadNameFormat)
    {
        // Only exactly zero falls back to the default; a negative queue size or thread count
        // reaches the ArrayBlockingQueue and ThreadPoolExecutor constructors, which throw
        // IllegalArgumentException.
        computationSchedulerHolder = createScheduler(
            computationWorkQueueSize != 0
                ? computationWorkQueueSize
                : DEFAULT_COMPUTATION_SCHEDULER_WORK_QUEUE_SIZE,
            nbrOfComputationThreads != 0
                ? nbrOfComputationThreads
                : DEFAULT_NUMBER_OF_COMPUTATION_THREADS,
            Strings.isNullOrEmpty(computationThreadNameFormat)
                ? DEFAULT_COMPUTATION_THREAD_NAME_FORMAT
                : computationThreadNameFormat);
        // Applies the same fallback rules as the computation pool to the IO settings.
        ioSchedulerHolder = createScheduler(
            ioWorkQueueSize != 0
                ? ioWorkQueueSize
                : DEFAULT_IO_SCHEDULER_WORK_QUEUE_SIZE,
            nbrOfIoThreads != 0
                ? nbrOfIoThreads
                : DEFAULT_NUMBER_OF_IO_THREADS,
            Strings.isNullOrEmpty(ioThreadNameFormat)
                ? DEFAULT_IO_THREAD_NAME_FORMAT
                : ioThreadNameFormat);
    }

    public Scheduler getComputationScheduler() { return computationSchedulerHolder.scheduler; }
    public Scheduler getIoScheduler() { return ioSchedulerHolder.scheduler; }
    public ExecutorService getJerseyResponseExecutor() { return jerseyExecutor; }

    @Override
    public String toString()
    {
        // The used count is a live read of queued tasks only, not running ones; for example,
        // 12/1024 means 12 tasks are waiting.
        return "Computation scheduler work queue used/max: " +
                    computationSchedulerHolder.workQueueSizeGetter.getAsInt() + "/" +
                    computationSchedulerHolder.workQueueSize +
            ", IO scheduler work queue used/max: " +
                    ioSchedulerHolder.workQueueSizeGetter.getAsInt() + "/" +
                    ioSchedulerHolder.workQueueSize;
    }

    private static SchedulerHolder createScheduler(final int workQueueSize,
                                                   final int nbrOfThreads,
                                                   final String nameFormat)
    {
        // Equal core and maximum sizes keep the pool at nbrOfThreads, so the zero keep-alive never
        // removes threads; threads start as tasks arrive.
        ThreadPoolExecutor executor =
            new ThreadPoolExecutor(
                nbrOfThreads,
                nbrOfThreads,
                0L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(workQueueSize),
                new ThreadFactoryBuilder().setNameFormat(nameFormat).build());

        // The lambda captures the executor so queue depth can be read later, and the capacity is
        // stored separately because the queue only reports remaining capacity.
        return new SchedulerHolder(
            Schedulers.from(executor),
            () -> executor.getQueue().size(),
            workQueueSize);
    }

    /**
     * Pairs a scheduler with a reader for its queue depth and its fixed queue capacity, both used
     * by toString.
     */
    private static class SchedulerHolder
    {
        private final Scheduler scheduler;
        private final IntSupplier workQueueSizeGetter;
        private final int workQueueSize;

        SchedulerHolder(final Scheduler scheduler,
                        final IntSupplier workQueueSizeGetter,
                        final int workQueueSize)
        {
            this.scheduler = scheduler;
            this.workQueueSizeGetter = workQueueSizeGetter;
            this.workQueueSize = workQueueSize;
        }
    }
}
