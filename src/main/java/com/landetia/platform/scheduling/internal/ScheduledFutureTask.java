package com.landetia.platform.scheduling.internal;

import com.landetia.platform.scheduling.Task;
import com.landetia.platform.scheduling.TaskEventListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

/**
 * Runs one {@link Task} of a task list for a scheduled executor, once or periodically, keeping the task status and
 * telling the listener (which may be null) of each run.
 * <p>
 * A one-shot task completes this future after its run. A periodic task completes it after {@code count} runs, or
 * never when the count is negative. A failing run completes the future exceptionally. Once the future is done, a
 * further run throws {@link CancellationException}, which ends the periodic schedule that calls it.
 *
 * @param <V> Task execution result type
 */
public class ScheduledFutureTask<V> extends FutureTask<V> {

    /**
     * The list is kept, not just the task, so subclasses can locate the next task in the chain.
     */
    private final List<Task<V>> taskList;
    private final int taskIndex;
    private final boolean periodic;
    private final int count;
    private final TaskEventListener listener;
    /**
     * Counts only successful runs. A failed run completes the future instead.
     */
    private int runCount;

    /**
     * @param aTask      Task to run
     * @param aIsPeriodic true if the task is run periodically, without a limit on the runs
     * @param aListener  Event listener, can be null
     */
    public ScheduledFutureTask(final Task<V> aTask, final boolean aIsPeriodic, final TaskEventListener aListener) {
        this(aTask, aIsPeriodic, -1, aListener);
    }

    /**
     * @param aTask      Task to run
     * @param aIsPeriodic true if the task is run periodically
     * @param aCount     Number of periodic runs, negative for no limit
     * @param aListener  Event listener, can be null
     */
    public ScheduledFutureTask(final Task<V> aTask, final boolean aIsPeriodic, final int aCount,
                               final TaskEventListener aListener) {
        this(Collections.singletonList(aTask), 0, aIsPeriodic, aCount, aListener);
    }

    /**
     * @param aTaskList  Chain of tasks
     * @param aTaskIndex Index of the task this future runs once
     * @param aListener  Event listener, can be null
     */
    public ScheduledFutureTask(final List<Task<V>> aTaskList, final int aTaskIndex, final TaskEventListener aListener) {
        // A task from a list always runs once. Periodic runs are only possible with a single task.
        this(aTaskList, aTaskIndex, false, -1, aListener);
    }

    private ScheduledFutureTask(final List<Task<V>> aTaskList, final int aTaskIndex, final boolean aIsPeriodic,
                                final int aCount, final TaskEventListener aListener) {
        // The index is checked here, so a bad index fails at construction. FutureTask's own run()
        // is never called, because run() is overridden.
        super(aTaskList.get(aTaskIndex));
        this.taskList = aTaskList;
        this.taskIndex = aTaskIndex;
        this.periodic = aIsPeriodic;
        this.count = aCount;
        this.listener = aListener;
    }

    @Override
    public void run() {
        if (isDone()) {
            throw new CancellationException("Task " + getTask().getId() + " is already done.");
        }
        final Task<V> task = getTask();
        task.setStatus(Task.TaskStatus.STARTED);
        fireEvent(TaskEventListener.Event.STARTED, task);
        try {
            final V result = task.execute();
            // Example: periodic with count 3 completes after the third successful run. With count
            // 0 it completes after the first.
            ++runCount;
            task.setStatus(Task.TaskStatus.COMPLETED);
            fireEvent(TaskEventListener.Event.COMPLETED, task);
            if (!periodic || (count >= 0 && runCount >= count)) {
                set(result);
            }
        } catch (final RuntimeException e) {
            // A failure goes to onError only. No Event is fired for it.
            task.setStatus(Task.TaskStatus.ERROR);
            if (listener != null) {
                listener.onError(e, task.getId());
            }
            // This also triggers done(), but isCancelled() is false there, so no CANCELLED event
            // follows.
            setException(e);
        }
    }

    @Override
    protected void done() {
        // done() runs on success, failure and cancellation, but only cancellation changes the
        // status here.
        if (isCancelled()) {
            final Task<V> task = getTask();
            task.setStatus(Task.TaskStatus.CANCELLED);
            fireEvent(TaskEventListener.Event.CANCELLED, task);
        }
    }

    /**
     * @return Event listener, can be null
     */
    protected TaskEventListener getListener() {
        return listener;
    }

    /**
     * @return The chain of tasks this future belongs to
     */
    protected List<Task<V>> getTaskList() {
        return taskList;
    }

    /**
     * @return Index of the task of this future in the task list
     */
    protected int getTaskIndex() {
        return taskIndex;
    }

    /**
     * @return true if the task of this future is the last of the task list
     */
    protected boolean isLastTask() {
        // True for the final index. Any larger index would already have failed at construction.
        return taskIndex >= taskList.size() - 1;
    }

    private Task<V> getTask() {
        return taskList.get(taskIndex);
    }

    private void fireEvent(final TaskEventListener.Event event, final Task<V> task) {
        if (listener != null) {
            listener.onEvent(event, task.getId());
        }
    }
}
