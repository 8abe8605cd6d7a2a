/*
 * Schedules Tasks on a caller-supplied ScheduledExecutorService as one-shot runs, fixed-rate
 * repeats or serial chains, and records each task's ScheduledFuture in a map so it can be
 * cancelled later. Every scheduling call first rejects work once the shared stopped flag is set,
 * then schedules and records the future under the map's lock. Chains advance through an inner
 * future subclass whose done() drops the finished task from the map and schedules the next list
 * index. stop and forceStop set the flag, and only the first of either call shuts the pool down.
 */
package com.landetia.platform.scheduling;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.logging.LoggingLevel;
import com.landetia.platform.scheduling.internal.ScheduledFutureTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ScheduledTaskExecutor uses an instance of
 * {@link java.util.concurrent.ScheduledExecutorService} to execute {@link Task}s at specified starting time, and
 * periodically.
 * <p>
 * The implementation is thread safe and it can be shared between multiple threads.
 */
public class ScheduledTaskExecutor implements TaskExecutor {

    private static final long serialVersionUID = 1L;

    private final ScheduledExecutorService schedPool;
    private final AtomicBoolean stopped;
    /**
     * The synchronized wrapper's own monitor is also the lock held around schedule-and-put and
     * during iteration. Scheduling an equal task again replaces its stored future, so cancelTask
     * then reaches only the latest one.
     */
    private final Map<Task<?>, ScheduledFuture<?>> mTasks;

    private static final Logger logger = LoggerFactory.getLogger(ScheduledTaskExecutor.class.getName());

    /**
     * Create task executor from a ScheduledExecutorService.
     *
     * @param schedPool Scheduled executor service.
     */
    public ScheduledTaskExecutor(final ScheduledExecutorService schedPool) {
        this.schedPool = schedPool;
        stopped = new AtomicBoolean(false);
        mTasks = Collections.synchronizedMap(new HashMap<Task<?>, ScheduledFuture<?>>());
    }

    @Override
    public final boolean stop(boolean aWaitForCompletion, long aDelay) {
        // getAndSet lets only one of stop or forceStop shut the pool down; any later call returns
        // false without touching the pool.
        if (stopped.getAndSet(true)) {
            return false;
        }
        schedPool.shutdown();
        // Stays false when not waiting, so true means the pool terminated within aDelay
        // milliseconds.
        boolean ret = false;
        if (aWaitForCompletion) {
            try {
                ret = schedPool.awaitTermination(aDelay, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                logger.log(LoggingLevel.WARN, "Waiting for completion was interrupted.");
                // Re-interrupt thread
                Thread.currentThread().interrupt();
            }
        }
        // Forgets the tracked futures without cancelling them or changing task statuses.
        mTasks.clear();
        return ret;
    }

    @Override
    public void forceStop() {
        if (stopped.getAndSet(true)) {
            return;
        }
        // Unlike stop, this asks the pool to halt running work, and every still-tracked task is
        // marked CANCELLED through cancelAllTasks.
        schedPool.shutdownNow();
        cancelAllTasks();
    }

    @Override
    public boolean isStopped() {
        return stopped.get();
    }

    @Override
    public <V> Task<V> execute(final Collection<Task<V>> aTasks, final long aDelay, final TaskEventListener aListener) {
        // Copied into a list so the chain follows a fixed order by index; an empty collection
        // fails the range check below with [0, 0).
        final List<Task<V>> taskList = new ArrayList<>(aTasks);
        return execute(taskList, 0, aDelay, aListener);
    }

    private <V> Task<V> execute(final List<Task<V>> aTasks, final int aIndex, final long aDelay, final TaskEventListener aListener) {
        final int nOfTasks = aTasks.size();
        if (aIndex < 0 || aIndex >= nOfTasks) {
            final String message = "Task index (" + aIndex + ") is not in the limits [0, " + nOfTasks + ").";
            throw new IllegalArgumentException(message);
        }
        checkStopped();

        final Task<V> task = aTasks.get(aIndex);
        final ScheduledFutureTask<V> futureTask = new ScheduledFutureTaskDoneHook<>(aTasks, aIndex, aDelay, aListener);
        // Holding the map's lock until put finishes makes a quickly finishing task's done()
        // removal wait, so that removal cannot run before the entry exists.
        synchronized (mTasks) {
            final ScheduledFuture<?> scheduledFuture = schedPool.schedule(futureTask, aDelay, TimeUnit.MILLISECONDS);
            mTasks.put(task, scheduledFuture);
        }
        return task;
    }

    @Override
    public <V> void execute(final Task<V> aTask, long aDelay, final TaskEventListener aListener) {
        checkStopped();
        // The status is reset on every scheduling, including when a task that already finished or
        // was cancelled is reused.
        aTask.setStatus(Task.TaskStatus.CREATED);
        final ScheduledFutureTask<V> task = new ScheduledFutureTaskDoneHook<>(aTask, false, -1, aListener);
        synchronized (mTasks) {
            final ScheduledFuture<?> scheduledFuture = schedPool.schedule(task, aDelay, TimeUnit.MILLISECONDS);
            mTasks.put(aTask, scheduledFuture);
        }
    }

    @Override
    public <V> void executePeriodically(final Task<V> aTask, final long aDelay, final long aInterval, final TaskEventListener aListener) {
        checkStopped();
        aTask.setStatus(Task.TaskStatus.CREATED);
        // A plain ScheduledFutureTask without the done hook, so this task stays in the map until
        // it is cancelled or the executor stops.
        final ScheduledFutureTask<V> task = new ScheduledFutureTask<>(aTask, true, aListener);
        synchronized (mTasks) {
            final ScheduledFuture<?> scheduledFuture = schedPool.scheduleAtFixedRate(task, aDelay, aInterval, TimeUnit.MILLISECONDS);
            mTasks.put(aTask, scheduledFuture);
        }
    }

    @Override
    public <V> void executePeriodically(final Task<V> aTask, final long aDelay, final long aInterval, final int aCount, final TaskEventListener aListener) {
        checkStopped();
        aTask.setStatus(Task.TaskStatus.CREATED);
        final ScheduledFutureTask<V> task = new ScheduledFutureTaskDoneHook<>(aTask, true, aCount, aListener);
        synchronized (mTasks) {
            final ScheduledFuture<?> scheduledFuture = schedPool.scheduleAtFixedRate(task, aDelay, aInterval, TimeUnit.MILLISECONDS);
            mTasks.put(aTask, scheduledFuture);
        }
    }

    @Override
    public void cancelAllTasks() {
        // Iterating a synchronized map needs its lock held by hand, and the lock also keeps new
        // schedules out until the map is cleared.
        synchronized (mTasks) {
            for (final Map.Entry<Task<?>, ScheduledFuture<?>> entry : mTasks.entrySet()) {
                cancelTask(entry.getValue(), entry.getKey());
            }
            mTasks.clear();
        }
    }

    @Override
    public <V> void cancelTask(final Task<V> aTask) {
        // remove returns null for an unknown or already removed task, and the helper then does
        // nothing.
        cancelTask(mTasks.remove(aTask), aTask);
    }

    private static void cancelTask(final ScheduledFuture<?> aScheduledFuture, final Task<?> aTask) {
        if (aScheduledFuture != null) {
            try {
                // Passing false leaves an execution already in progress running to completion.
                final boolean status = aScheduledFuture.cancel(false);
                logger.debug("Cancelled task {}, return status {}", aTask.getId(), status);
                // Set even when cancel returned false, for example for a run that had already
                // completed.
                aTask.setStatus(Task.TaskStatus.CANCELLED);
            } catch (final Exception e) {
                logger.log(LoggingLevel.ERROR, "Failed to cancel task.", e);
                aTask.setStatus(Task.TaskStatus.ERROR);
            }
        }
    }

    private void checkStopped() {
        if (stopped.get()) {
            throw new RejectedExecutionException();
        }
    }

    /**
     * A future wrapper that, once done, untracks its task and, for a chain, schedules the next
     * index with the same delay, so links run one after another.
     */
    private final class ScheduledFutureTaskDoneHook<V> extends ScheduledFutureTask<V> {
        private final long mDelay;

        public ScheduledFutureTaskDoneHook(final Task<V> aCallable, final boolean aIsPeriodic, final int aCount, final TaskEventListener aListener) {
            super(aCallable, aIsPeriodic, aCount, aListener);
            mDelay = -1;
        }

        public ScheduledFutureTaskDoneHook(final List<Task<V>> aSubTaskList, final int aTaskIndex, final long aDelay, final TaskEventListener aListener) {
            super(aSubTaskList, aTaskIndex, aListener);
            mDelay = aDelay;
        }

        @Override
        protected void done() {
            // Superclass completion runs first, then the entry is removed, so a task is untracked
            // before its successor is scheduled and registered.
            super.done();
            final TaskEventListener listener = getListener();
            final List<Task<V>> taskList = getTaskList();
            int index = getTaskIndex();
            final Task<V> task = taskList.get(index);
            mTasks.remove(task);

            if (!isLastTask()) {
                ++index;
                // Re-enters the private execute, which range-checks the new index and throws
                // RejectedExecutionException if the executor has stopped.
                execute(taskList, index, mDelay, listener);
            }
        }
    }
}
