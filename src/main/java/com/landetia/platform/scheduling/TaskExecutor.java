package com.landetia.platform.scheduling;

import java.io.Serializable;
import java.util.Collection;

/**
 * Executes Tasks after a delay in milliseconds, once, periodically, or as a serial chain, and
 * allows stopping and cancelling them. Submissions after stop or forceStop are rejected.
 */
public interface TaskExecutor extends Serializable {

    /**
     * Execute a chain of Tasks. Tasks are executed one at a time in serial in the given order. When task finishes, the next is started.
     *
     * @param <V>       Task execution result type
     * @param aTasks    Tasks to execute
     * @param aDelay    Delay before each task in the chain
     * @param aListener Event listener, can be null
     *
     * @return The first task in the chain
     */
    <V> Task<V> execute(Collection<Task<V>> aTasks, long aDelay, TaskEventListener aListener);

    /**
     * Performs a task.
     *
     * @param <V>       Task execution result type
     * @param aTask     Task to execute
     * @param aDelay    Delay before task execution
     * @param aListener Event listener, can be null
     */
    <V> void execute(Task<V> aTask, long aDelay, TaskEventListener aListener);

    /**
     * Performs a task periodically until stop() or forceStop() are called.
     *
     * @param <V>       Task execution result type
     * @param aTask     Task to execute
     * @param aDelay    Delay before task execution
     * @param aInterval Interval between task executions
     * @param aListener Event listener, can be null
     */
    <V> void executePeriodically(Task<V> aTask, long aDelay, long aInterval, TaskEventListener aListener);

    /**
     * Performs a task periodically until stop() or forceStop() are called.
     *
     * @param <V>       Task execution result type
     * @param aTask     Task to execute
     * @param aDelay    Delay before task execution
     * @param aInterval Interval between task executions
     * @param aCount    Task execution count
     * @param aListener Event listener, can be null
     */
    <V> void executePeriodically(Task<V> aTask, long aDelay, long aInterval, int aCount, TaskEventListener aListener);

    /**
     * @param aWaitForCompletion set true if this method should wait for running tasks to complete
     * @param aDelay a time in milliseconds to wait for running tasks before returning
     */
    boolean stop(boolean aWaitForCompletion, long aDelay);

    /**
     * Prevents waiting tasks from starting execution.
     */
    void forceStop();

    /**
     * @return true if stop() or forceStop() has been called
     */
    boolean isStopped();

    /**
     * Cancels all tasks.
     */
    void cancelAllTasks();

    /**
     * Cancels the given task.
     *
     * @param aTask Task to be cancelled.
     */
    <V> void cancelTask(final Task<V> aTask);
}
